/*
 * Sets the API and user repository fields of an existing TaxRatesRepository from two providers
 * kept since construction; a null target makes injectMembers throw a NullPointerException.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaxRatesRepository_MembersInjector
    implements MembersInjector<TaxRatesRepository> {
  private final Provider<ZoziApi> zoziApiProvider;
  private final Provider<UserRepository> userRepoProvider;

  public TaxRatesRepository_MembersInjector(
      Provider<ZoziApi> zoziApiProvider, Provider<UserRepository> userRepoProvider) {
    // The asserts check only with assertions enabled; without them a null provider is stored and
    // fails at the first injection.
    assert zoziApiProvider != null;
    this.zoziApiProvider = zoziApiProvider;
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
  }

  public static MembersInjector<TaxRatesRepository> create(
      Provider<ZoziApi> zoziApiProvider, Provider<UserRepository> userRepoProvider) {
    return new TaxRatesRepository_MembersInjector(zoziApiProvider, userRepoProvider);
  }

  @Override
  public void injectMembers(TaxRatesRepository instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.zoziApi = zoziApiProvider.get();
    instance.userRepo = userRepoProvider.get();
  }
}
