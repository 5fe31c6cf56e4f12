/*
 * Produces CreateBookingRepository instances on demand: every get() calls the public no-argument
 * constructor, then lets the stored members injector assign zoziApi, cacheManager and userRepo
 * before the instance is returned.
 */
package com.belretor.advance.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class CreateBookingRepository_Factory implements Factory<CreateBookingRepository> {
  private final MembersInjector<CreateBookingRepository> createBookingRepositoryMembersInjector;

  public CreateBookingRepository_Factory(MembersInjector<CreateBookingRepository> createBookingRepositoryMembersInjector) {
    // This null check is skipped unless assertions are enabled.
    assert createBookingRepositoryMembersInjector != null;
    this.createBookingRepositoryMembersInjector = createBookingRepositoryMembersInjector;
  }

  @Override
  public CreateBookingRepository get() {
    return MembersInjectors.injectMembers(createBookingRepositoryMembersInjector, new CreateBookingRepository());
  }

  public static Factory<CreateBookingRepository> create(MembersInjector<CreateBookingRepository> createBookingRepositoryMembersInjector) {
    return new CreateBookingRepository_Factory(createBookingRepositoryMembersInjector);
  }
}
