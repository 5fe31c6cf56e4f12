/*
 * Builds a new BookingPresenter on each get. The constructor receives the view and event bus from
 * their providers, then the members injector sets the repository fields. The asserts check for
 * null only when assertions are enabled.
 */
package com.belretor.advance.feature.bookings;

import com.belretor.advance.application.EventBus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class BookingPresenter_Factory implements Factory<BookingPresenter> {
  private final MembersInjector<BookingPresenter> bookingPresenterMembersInjector;

  private final Provider<MvpBookingView> viewProvider;

  private final Provider<EventBus> eventBusProvider;

  public BookingPresenter_Factory(
      MembersInjector<BookingPresenter> bookingPresenterMembersInjector,
      Provider<MvpBookingView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    assert bookingPresenterMembersInjector != null;
    this.bookingPresenterMembersInjector = bookingPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public BookingPresenter get() {
    // Construction comes first, so the repositories are still null while the BookingPresenter
    // constructor runs and subscribes to the bus.
    return MembersInjectors.injectMembers(
        bookingPresenterMembersInjector, new BookingPresenter(viewProvider.get(), eventBusProvider.get()));
  }

  /**
   * Does the same as the constructor and adds no caching.
   */
  public static Factory<BookingPresenter> create(
      MembersInjector<BookingPresenter> bookingPresenterMembersInjector,
      Provider<MvpBookingView> viewProvider,
      Provider<EventBus> eventBusProvider) {
    return new BookingPresenter_Factory(bookingPresenterMembersInjector, viewProvider, eventBusProvider);
  }
}
