/*
 * Builds the OkHttpClient on demand by asking both interceptor providers for an instance and
 * passing them to ApiModule.provideOkHttpClient. It caches nothing itself, so every get() call
 * builds a new client; DaggerApplicationComponent wraps it in DoubleCheck so only one client is
 * made.
 */
package com.belretor.advance.application;

import com.belretor.advance.api.interceptors.OkHttpHeadersInterceptor;
import com.belretor.advance.api.interceptors.RetryTokenInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<OkHttpHeadersInterceptor> okHttpHeadersInterceptorProvider;

  private final Provider<RetryTokenInterceptor> retryTokenInterceptorProvider;

  public ApiModule_ProvideOkHttpClientFactory(
      ApiModule module,
      Provider<OkHttpHeadersInterceptor> okHttpHeadersInterceptorProvider,
      Provider<RetryTokenInterceptor> retryTokenInterceptorProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument surfaces later
    // as a NullPointerException in get().
    assert module != null;
    this.module = module;
    assert okHttpHeadersInterceptorProvider != null;
    this.okHttpHeadersInterceptorProvider = okHttpHeadersInterceptorProvider;
    assert retryTokenInterceptorProvider != null;
    this.retryTokenInterceptorProvider = retryTokenInterceptorProvider;
  }

  @Override public OkHttpClient get() {
    // If the module returns null, this throws NullPointerException with the message below instead
    // of handing null to callers.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(
            okHttpHeadersInterceptorProvider.get(), retryTokenInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by the component; it does exactly what the constructor does.
   */
  public static Factory<OkHttpClient> create(
      ApiModule module,
      Provider<OkHttpHeadersInterceptor> okHttpHeadersInterceptorProvider,
      Provider<RetryTokenInterceptor> retryTokenInterceptorProvider) {
    return new ApiModule_ProvideOkHttpClientFactory(module, okHttpHeadersInterceptorProvider, retryTokenInterceptorProvider);
  }
}
