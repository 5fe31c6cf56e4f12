/*
 * Sets the API, cache and user repository fields of an existing ProductsRepository from three
 * providers kept since construction. injectMembers throws a NullPointerException for a null target
 * and otherwise assigns one provider result to each field in turn.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.cache.CacheManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductsRepository_MembersInjector
    implements MembersInjector<ProductsRepository> {
  private final Provider<ZoziApi> zoziApiProvider;
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<UserRepository> userRepoProvider;

  public ProductsRepository_MembersInjector(
      Provider<ZoziApi> zoziApiProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<UserRepository> userRepoProvider) {
    // The asserts run only with assertions enabled; without them a null provider is kept and
    // throws a NullPointerException at the first injectMembers call.
    assert zoziApiProvider != null;
    this.zoziApiProvider = zoziApiProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
  }

  public static MembersInjector<ProductsRepository> create(
      Provider<ZoziApi> zoziApiProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<UserRepository> userRepoProvider) {
    return new ProductsRepository_MembersInjector(
        zoziApiProvider, cacheManagerProvider, userRepoProvider);
  }

  @Override
  public void injectMembers(ProductsRepository instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether instances are shared between repositories is
    // decided by the providers.
    instance.zoziApi = zoziApiProvider.get();
    instance.cacheManager = cacheManagerProvider.get();
    instance.userRepo = userRepoProvider.get();
  }
}
