/*
 * Produces StatisticsRepository objects for Dagger: get() creates one with the no-argument
 * constructor and runs the stored members injector over it, so the API and user repository fields
 * are set before it is returned.
 */
package com.belretor.advance.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class StatisticsRepository_Factory implements Factory<StatisticsRepository> {
  private final MembersInjector<StatisticsRepository> statisticsRepositoryMembersInjector;

  public StatisticsRepository_Factory(
      MembersInjector<StatisticsRepository> statisticsRepositoryMembersInjector) {
    // Null is rejected only when assertions are enabled; otherwise it is stored.
    assert statisticsRepositoryMembersInjector != null;
    this.statisticsRepositoryMembersInjector = statisticsRepositoryMembersInjector;
  }

  @Override
  public StatisticsRepository get() {
    return MembersInjectors.injectMembers(
        statisticsRepositoryMembersInjector, new StatisticsRepository());
  }

  public static Factory<StatisticsRepository> create(
      MembersInjector<StatisticsRepository> statisticsRepositoryMembersInjector) {
    return new StatisticsRepository_Factory(statisticsRepositoryMembersInjector);
  }
}
