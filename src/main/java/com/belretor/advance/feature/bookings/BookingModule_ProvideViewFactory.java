/*
 * Dagger factory for the booking view: get() asks the held BookingModule for its view on every
 * call and fails instead of returning null.
 */
package com.belretor.advance.feature.bookings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by BookingModule. Every get() returns that same instance.
 */
public final class BookingModule_ProvideViewFactory implements Factory<MvpBookingView> {
  private final BookingModule module;

  public BookingModule_ProvideViewFactory(BookingModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpBookingView get() {
    // Throws NullPointerException with this message if provideView() returns null.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpBookingView> create(BookingModule module) {
    return new BookingModule_ProvideViewFactory(module);
  }
}
