/*
 * Fills the three injectable fields of an existing LoginRepository from providers kept since
 * construction. injectMembers rejects a null target, then asks each provider for a value and
 * assigns it to the matching field, so the repository must already exist before injection.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.cache.CacheManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginRepository_MembersInjector implements MembersInjector<LoginRepository> {
  private final Provider<PreferencesRepository> preferencesRepositoryProvider;
  private final Provider<ZoziApi> zoziApiProvider;
  private final Provider<CacheManager> cacheManagerProvider;

  public LoginRepository_MembersInjector(
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ZoziApi> zoziApiProvider,
      Provider<CacheManager> cacheManagerProvider) {
    // Each assert checks only when assertions are enabled. Without them a null provider is stored
    // and throws a NullPointerException at the first injectMembers call, when its get() is
    // invoked.
    assert preferencesRepositoryProvider != null;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    assert zoziApiProvider != null;
    this.zoziApiProvider = zoziApiProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
  }

  public static MembersInjector<LoginRepository> create(
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ZoziApi> zoziApiProvider,
      Provider<CacheManager> cacheManagerProvider) {
    return new LoginRepository_MembersInjector(
        preferencesRepositoryProvider, zoziApiProvider, cacheManagerProvider);
  }

  @Override
  public void injectMembers(LoginRepository instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are queried on every call, so whether two repositories share one instance
    // depends on the providers given to create().
    instance.preferencesRepository = preferencesRepositoryProvider.get();
    instance.zoziApi = zoziApiProvider.get();
    instance.cacheManager = cacheManagerProvider.get();
  }
}
