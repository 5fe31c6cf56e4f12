/*
 * Implements ApplicationComponent by building one provider per dependency in initialize, called
 * once from the constructor. Each accessor just calls get() on its provider; all but the two
 * interceptor providers are wrapped in DoubleCheck, so the first call creates the object and later
 * calls return it. Building the API client pulls in a chain: context, then preferences, then both
 * interceptors, then the OkHttp client, then Retrofit with Gson. The Builder insists on an
 * ApiModule and an ApplicationModule and supplies a default CacheModule.
 */
package com.belretor.advance.application;

import android.content.Context;

import com.google.gson.Gson;
import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.interceptors.OkHttpHeadersInterceptor;
import com.belretor.advance.api.interceptors.OkHttpHeadersInterceptor_Factory;
import com.belretor.advance.api.interceptors.RetryTokenInterceptor;
import com.belretor.advance.api.interceptors.RetryTokenInterceptor_Factory;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.application.cache.CacheModule;
import com.belretor.advance.application.cache.CacheModule_ProvideCacheManagerFactory;
import com.belretor.advance.repository.PreferencesRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<String> provideEndpointProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Context> provideApplicationContextProvider;

  private Provider<PreferencesRepository> providePreferencesRepositoryProvider;

  private Provider<OkHttpHeadersInterceptor> okHttpHeadersInterceptorProvider;

  private Provider<RetryTokenInterceptor> retryTokenInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<ZoziApi> provideApiClientProvider;

  private Provider<EventBus> provideEventBusProvider;

  private Provider<CacheManager> provideCacheManagerProvider;

  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are assigned in dependency order, because each create call receives the provider
   * fields it needs; moving one above its inputs would hand it a null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideEndpointProvider = DoubleCheck.provider(ApiModule_ProvideEndpointFactory.create(builder.apiModule));

    this.provideApplicationContextProvider = DoubleCheck.provider(ApplicationModule_ProvideApplicationContextFactory.create(builder.applicationModule));

    this.providePreferencesRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidePreferencesRepositoryFactory.create(builder.applicationModule, provideApplicationContextProvider));

    // Not wrapped in DoubleCheck, so each get() builds a new interceptor; the only caller is the
    // cached OkHttp client provider, so in practice one is made.
    this.okHttpHeadersInterceptorProvider = OkHttpHeadersInterceptor_Factory.create(providePreferencesRepositoryProvider);

    // Likewise unscoped, and also built from the shared preferences repository.
    this.retryTokenInterceptorProvider = RetryTokenInterceptor_Factory.create(providePreferencesRepositoryProvider);

    // Cached, so one OkHttpClient with one pair of interceptors serves every API call made through
    // this component.
    this.provideOkHttpClientProvider = DoubleCheck.provider(ApiModule_ProvideOkHttpClientFactory.create(builder.apiModule, okHttpHeadersInterceptorProvider, retryTokenInterceptorProvider));

    this.provideGsonProvider = DoubleCheck.provider(ApplicationModule_ProvideGsonFactory.create(builder.applicationModule));

    // The first getZoziAPI call also sets the static ApiModule.zoziApi, since provideApiClient
    // stores the client there.
    this.provideApiClientProvider = DoubleCheck.provider(ApiModule_ProvideApiClientFactory.create(builder.apiModule, provideOkHttpClientProvider, provideGsonProvider));

    this.provideEventBusProvider = DoubleCheck.provider(ApplicationModule_ProvideEventBusFactory.create(builder.applicationModule));

    this.provideCacheManagerProvider = DoubleCheck.provider(CacheModule_ProvideCacheManagerFactory.create(builder.cacheModule));
  }

  @Override
  public String getEndpoint() {
    return provideEndpointProvider.get();
  }

  @Override
  public ZoziApi getZoziAPI() {
    return provideApiClientProvider.get();
  }

  @Override
  public EventBus getEventBus() {
    return provideEventBusProvider.get();
  }

  @Override
  public PreferencesRepository getPreferencesRepository() {
    return providePreferencesRepositoryProvider.get();
  }

  @Override
  public Context getApplicationContext() {
    return provideApplicationContextProvider.get();
  }

  @Override
  public CacheManager getCacheManager() {
    return provideCacheManagerProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private ApiModule apiModule;

    private CacheModule cacheModule;

    private Builder() {
    }

    public ApplicationComponent build() {
      // A missing required module fails fast with IllegalStateException naming its class.
      if (apiModule == null) {
        throw new IllegalStateException(ApiModule.class.getCanonicalName() + " must be set");
      }
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      // This Builder has no setter for cacheModule, so a default CacheModule is always used.
      if (cacheModule == null) {
        this.cacheModule = new CacheModule();
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Rejects null at once with NullPointerException, rather than later at build time.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }
  }
}
