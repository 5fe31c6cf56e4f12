/*
 * Creates WaiverRepository instances: each get() call builds a new repository and fills its fields
 * through the stored MembersInjector.
 */
package com.belretor.advance.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class WaiverRepository_Factory implements Factory<WaiverRepository> {
  private final MembersInjector<WaiverRepository> waiverRepositoryMembersInjector;

  public WaiverRepository_Factory(
      MembersInjector<WaiverRepository> waiverRepositoryMembersInjector) {
    // Assert-based check, active only when assertions are enabled.
    assert waiverRepositoryMembersInjector != null;
    this.waiverRepositoryMembersInjector = waiverRepositoryMembersInjector;
  }

  @Override
  public WaiverRepository get() {
    // A new repository is made on every call; any sharing must come from scoping outside this
    // class.
    return MembersInjectors.injectMembers(
        waiverRepositoryMembersInjector, new WaiverRepository());
  }

  public static Factory<WaiverRepository> create(
      MembersInjector<WaiverRepository> waiverRepositoryMembersInjector) {
    return new WaiverRepository_Factory(waiverRepositoryMembersInjector);
  }
}
