/*
 * Fills a WaiverRepository's zoziApi and userRepo fields from Providers, calling each provider
 * again on every injectMembers call. A null instance is rejected with a NullPointerException
 * before any field is set.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaiverRepository_MembersInjector implements MembersInjector<WaiverRepository> {
  private final Provider<ZoziApi> zoziApiProvider;

  private final Provider<UserRepository> userRepoProvider;

  public WaiverRepository_MembersInjector(
      Provider<ZoziApi> zoziApiProvider, Provider<UserRepository> userRepoProvider) {
    // Null providers are caught only when assertions are enabled.
    assert zoziApiProvider != null;
    this.zoziApiProvider = zoziApiProvider;
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
  }

  public static MembersInjector<WaiverRepository> create(
      Provider<ZoziApi> zoziApiProvider, Provider<UserRepository> userRepoProvider) {
    return new WaiverRepository_MembersInjector(zoziApiProvider, userRepoProvider);
  }

  @Override
  public void injectMembers(WaiverRepository instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned in declaration order, each from a fresh provider.get().
    instance.zoziApi = zoziApiProvider.get();
    instance.userRepo = userRepoProvider.get();
  }
}
