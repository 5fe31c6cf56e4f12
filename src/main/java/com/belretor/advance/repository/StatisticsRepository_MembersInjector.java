/*
 * Sets the API and user repository fields of an existing StatisticsRepository from two providers
 * kept since construction; a null target makes injectMembers throw a NullPointerException before
 * any provider is asked.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StatisticsRepository_MembersInjector
    implements MembersInjector<StatisticsRepository> {
  private final Provider<ZoziApi> zoziApiProvider;
  private final Provider<UserRepository> userRepositoryProvider;

  public StatisticsRepository_MembersInjector(
      Provider<ZoziApi> zoziApiProvider, Provider<UserRepository> userRepositoryProvider) {
    // The asserts work only with assertions enabled; without them a null provider is stored and
    // fails with a NullPointerException at the first injection.
    assert zoziApiProvider != null;
    this.zoziApiProvider = zoziApiProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<StatisticsRepository> create(
      Provider<ZoziApi> zoziApiProvider, Provider<UserRepository> userRepositoryProvider) {
    return new StatisticsRepository_MembersInjector(zoziApiProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(StatisticsRepository instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.zoziApi = zoziApiProvider.get();
    instance.userRepository = userRepositoryProvider.get();
  }
}
