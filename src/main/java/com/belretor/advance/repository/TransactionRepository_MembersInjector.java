/*
 * Fills the zoziApi and userRepo fields of an already constructed TransactionRepository, taking
 * each value from its provider. Every injectMembers call asks both providers again, so whether
 * objects are shared depends on how those providers are scoped. TransactionRepository_Factory
 * relies on this step right after it calls the constructor.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransactionRepository_MembersInjector
    implements MembersInjector<TransactionRepository> {
  private final Provider<ZoziApi> zoziApiProvider;

  private final Provider<UserRepository> userRepoProvider;

  public TransactionRepository_MembersInjector(
      Provider<ZoziApi> zoziApiProvider, Provider<UserRepository> userRepoProvider) {
    assert zoziApiProvider != null;
    this.zoziApiProvider = zoziApiProvider;
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
  }

  public static MembersInjector<TransactionRepository> create(
      Provider<ZoziApi> zoziApiProvider, Provider<UserRepository> userRepoProvider) {
    return new TransactionRepository_MembersInjector(zoziApiProvider, userRepoProvider);
  }

  @Override
  public void injectMembers(TransactionRepository instance) {
    // A null target is rejected up front with a descriptive message, before any provider is asked
    // for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // zoziApi is assigned before userRepo, so if the second provider throws, the instance is left
    // with only zoziApi set.
    instance.zoziApi = zoziApiProvider.get();
    instance.userRepo = userRepoProvider.get();
  }
}
