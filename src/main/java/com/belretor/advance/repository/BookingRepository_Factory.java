/*
 * Builds BookingRepository instances for the dependency graph: each get() constructs a new object
 * and has the stored members injector fill its injected fields before returning it.
 */
package com.belretor.advance.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class BookingRepository_Factory implements Factory<BookingRepository> {
  private final MembersInjector<BookingRepository> bookingRepositoryMembersInjector;

  public BookingRepository_Factory(MembersInjector<BookingRepository> bookingRepositoryMembersInjector) {
    // The assert only runs when the JVM enables assertions; otherwise a null argument is stored
    // unchecked.
    assert bookingRepositoryMembersInjector != null;
    this.bookingRepositoryMembersInjector = bookingRepositoryMembersInjector;
  }

  @Override
  public BookingRepository get() {
    return MembersInjectors.injectMembers(bookingRepositoryMembersInjector, new BookingRepository());
  }

  public static Factory<BookingRepository> create(MembersInjector<BookingRepository> bookingRepositoryMembersInjector) {
    return new BookingRepository_Factory(bookingRepositoryMembersInjector);
  }
}
