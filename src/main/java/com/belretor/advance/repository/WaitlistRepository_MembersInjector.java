/*
 * Fills the four injected fields of a WaitlistRepository from Providers held since construction.
 * Each injectMembers call asks every provider for a value again. Whether repositories share the
 * same ZoziApi, CacheManager or repository instances therefore depends on how those providers are
 * scoped. A null instance is rejected with a NullPointerException before any field is set.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.cache.CacheManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaitlistRepository_MembersInjector
    implements MembersInjector<WaitlistRepository> {
  private final Provider<ZoziApi> zoziApiProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<UserRepository> userRepoProvider;

  private final Provider<ProductsRepository> productsRepoProvider;

  public WaitlistRepository_MembersInjector(
      Provider<ZoziApi> zoziApiProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<UserRepository> userRepoProvider,
      Provider<ProductsRepository> productsRepoProvider) {
    // These null checks are asserts and only run when assertions are enabled.
    assert zoziApiProvider != null;
    this.zoziApiProvider = zoziApiProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
    assert productsRepoProvider != null;
    this.productsRepoProvider = productsRepoProvider;
  }

  public static MembersInjector<WaitlistRepository> create(
      Provider<ZoziApi> zoziApiProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<UserRepository> userRepoProvider,
      Provider<ProductsRepository> productsRepoProvider) {
    return new WaitlistRepository_MembersInjector(
        zoziApiProvider, cacheManagerProvider, userRepoProvider, productsRepoProvider);
  }

  @Override
  public void injectMembers(WaitlistRepository instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order, each from its own provider.get() call made at
    // injection time.
    instance.zoziApi = zoziApiProvider.get();
    instance.cacheManager = cacheManagerProvider.get();
    instance.userRepo = userRepoProvider.get();
    instance.productsRepo = productsRepoProvider.get();
  }
}
