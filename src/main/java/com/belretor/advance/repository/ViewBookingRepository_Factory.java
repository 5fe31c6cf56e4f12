/*
 * Creates ViewBookingRepository instances for the dependency graph. get() calls the no-argument
 * constructor and then has the stored members injector fill the four @Inject fields, so callers
 * receive a fully wired repository.
 */
package com.belretor.advance.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ViewBookingRepository_Factory implements Factory<ViewBookingRepository> {
  private final MembersInjector<ViewBookingRepository> viewBookingRepositoryMembersInjector;

  public ViewBookingRepository_Factory(MembersInjector<ViewBookingRepository> viewBookingRepositoryMembersInjector) {
    // This check runs only when Java assertions are enabled.
    assert viewBookingRepositoryMembersInjector != null;
    this.viewBookingRepositoryMembersInjector = viewBookingRepositoryMembersInjector;
  }

  @Override
  public ViewBookingRepository get() {  
    // Builds a new repository on every call; no instance is cached here.
    return MembersInjectors.injectMembers(viewBookingRepositoryMembersInjector, new ViewBookingRepository());
  }

  public static Factory<ViewBookingRepository> create(MembersInjector<ViewBookingRepository> viewBookingRepositoryMembersInjector) {    
    return new ViewBookingRepository_Factory(viewBookingRepositoryMembersInjector);
  }
}
