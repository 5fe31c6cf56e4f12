/*
 * Supplies BookingSearchRepository instances: get() creates a fresh repository on every call,
 * passes it through the stored members injector to set its injected fields, and returns it, so
 * callers never share an instance through this factory.
 */
package com.belretor.advance.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class BookingSearchRepository_Factory implements Factory<BookingSearchRepository> {
  private final MembersInjector<BookingSearchRepository> bookingSearchRepositoryMembersInjector;

  public BookingSearchRepository_Factory(MembersInjector<BookingSearchRepository> bookingSearchRepositoryMembersInjector) {
    // Null is rejected here only when assertions are enabled.
    assert bookingSearchRepositoryMembersInjector != null;
    this.bookingSearchRepositoryMembersInjector = bookingSearchRepositoryMembersInjector;
  }

  @Override
  public BookingSearchRepository get() {
    return MembersInjectors.injectMembers(bookingSearchRepositoryMembersInjector, new BookingSearchRepository());
  }

  public static Factory<BookingSearchRepository> create(MembersInjector<BookingSearchRepository> bookingSearchRepositoryMembersInjector) {
    return new BookingSearchRepository_Factory(bookingSearchRepositoryMembersInjector);
  }
}
