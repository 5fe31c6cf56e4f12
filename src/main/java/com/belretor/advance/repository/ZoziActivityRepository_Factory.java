/*
 * Creates ZoziActivityRepository instances: each get() call builds a new repository and fills its
 * injected fields through the stored MembersInjector.
 */
package com.belretor.advance.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ZoziActivityRepository_Factory implements Factory<ZoziActivityRepository> {
  private final MembersInjector<ZoziActivityRepository> zoziActivityRepositoryMembersInjector;

  public ZoziActivityRepository_Factory(
      MembersInjector<ZoziActivityRepository> zoziActivityRepositoryMembersInjector) {
    // Assert-based null check, active only when assertions are enabled.
    assert zoziActivityRepositoryMembersInjector != null;
    this.zoziActivityRepositoryMembersInjector = zoziActivityRepositoryMembersInjector;
  }

  @Override
  public ZoziActivityRepository get() {
    // A fresh repository is made and injected on every call, so callers wanting one shared
    // instance need a scoped binding elsewhere.
    return MembersInjectors.injectMembers(
        zoziActivityRepositoryMembersInjector, new ZoziActivityRepository());
  }

  public static Factory<ZoziActivityRepository> create(
      MembersInjector<ZoziActivityRepository> zoziActivityRepositoryMembersInjector) {
    return new ZoziActivityRepository_Factory(zoziActivityRepositoryMembersInjector);
  }
}
