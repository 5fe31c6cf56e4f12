/*
 * Creates WaitlistRepository instances: each get() call builds a new repository and fills its
 * fields through the stored MembersInjector.
 */
package com.belretor.advance.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class WaitlistRepository_Factory implements Factory<WaitlistRepository> {
  private final MembersInjector<WaitlistRepository> waitlistRepositoryMembersInjector;

  public WaitlistRepository_Factory(
      MembersInjector<WaitlistRepository> waitlistRepositoryMembersInjector) {
    // The null check is an assert, so it runs only when assertions are enabled.
    assert waitlistRepositoryMembersInjector != null;
    this.waitlistRepositoryMembersInjector = waitlistRepositoryMembersInjector;
  }

  @Override
  public WaitlistRepository get() {
    return MembersInjectors.injectMembers(
        waitlistRepositoryMembersInjector, new WaitlistRepository());
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static Factory<WaitlistRepository> create(
      MembersInjector<WaitlistRepository> waitlistRepositoryMembersInjector) {
    return new WaitlistRepository_Factory(waitlistRepositoryMembersInjector);
  }
}
