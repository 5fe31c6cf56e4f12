/*
 * Builds BookingItemRepository instances for dagger: get() creates one with the no-argument
 * constructor and passes it to the members injector, which fills zoziApi and userRepo before the
 * instance is returned.
 */
package com.belretor.advance.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class BookingItemRepository_Factory implements Factory<BookingItemRepository> {
  private final MembersInjector<BookingItemRepository> bookingItemRepositoryMembersInjector;

  public BookingItemRepository_Factory(MembersInjector<BookingItemRepository> bookingItemRepositoryMembersInjector) {  
    // The assert runs only when the JVM has assertions enabled.
    assert bookingItemRepositoryMembersInjector != null;
    this.bookingItemRepositoryMembersInjector = bookingItemRepositoryMembersInjector;
  }

  @Override
  public BookingItemRepository get() {  
    return MembersInjectors.injectMembers(bookingItemRepositoryMembersInjector, new BookingItemRepository());
  }

  public static Factory<BookingItemRepository> create(MembersInjector<BookingItemRepository> bookingItemRepositoryMembersInjector) {  
    return new BookingItemRepository_Factory(bookingItemRepositoryMembersInjector);
  }
}
