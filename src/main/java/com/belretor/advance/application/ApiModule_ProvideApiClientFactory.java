/*
 * Supplies Dagger with the ZoziApi client by calling ApiModule.provideApiClient with an
 * OkHttpClient and a Gson taken from their providers. The constructor and create() only store the
 * module and the two providers, and get() does all the work.
 */
package com.belretor.advance.application;

import com.google.gson.Gson;
import com.belretor.advance.api.ZoziApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideApiClientFactory implements Factory<ZoziApi> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public ApiModule_ProvideApiClientFactory(
      ApiModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Each call asks both providers again and calls the module method again, because this class
   * keeps no result. If the module returns null, Preconditions throws a NullPointerException with
   * the message below.
   */
  @Override public ZoziApi get() {
    return Preconditions.checkNotNull(
        module.provideApiClient(okHttpClientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ZoziApi> create(
      ApiModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    return new ApiModule_ProvideApiClientFactory(module, okHttpClientProvider, gsonProvider);
  }
}
