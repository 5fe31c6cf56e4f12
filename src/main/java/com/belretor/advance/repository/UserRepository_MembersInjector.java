/*
 * Sets the zoziApi and cacheManager fields of an existing UserRepository, taking a value from each
 * provider on every injectMembers call. UserRepository_Factory calls the constructor and then
 * relies on this step, because rxUser and the other methods use both fields.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.application.cache.CacheManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserRepository_MembersInjector implements MembersInjector<UserRepository> {
  private final Provider<ZoziApi> zoziApiProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  public UserRepository_MembersInjector(
      Provider<ZoziApi> zoziApiProvider, Provider<CacheManager> cacheManagerProvider) {
    assert zoziApiProvider != null;
    this.zoziApiProvider = zoziApiProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
  }

  public static MembersInjector<UserRepository> create(
      Provider<ZoziApi> zoziApiProvider, Provider<CacheManager> cacheManagerProvider) {
    return new UserRepository_MembersInjector(zoziApiProvider, cacheManagerProvider);
  }

  @Override
  public void injectMembers(UserRepository instance) {
    // A null target is rejected explicitly with a clear message before either provider is
    // consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.zoziApi = zoziApiProvider.get();
    // If the cacheManager provider throws here, zoziApi has already been assigned and the instance
    // is left partly injected.
    instance.cacheManager = cacheManagerProvider.get();
  }
}
