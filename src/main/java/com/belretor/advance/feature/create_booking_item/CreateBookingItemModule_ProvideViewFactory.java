/*
 * Dagger factory for the create-booking-item view: get() forwards to the held module's
 * provideView() on every call and rejects null.
 */
package com.belretor.advance.feature.create_booking_item;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by CreateBookingItemModule. Every get() returns that same instance.
 */
public final class CreateBookingItemModule_ProvideViewFactory implements Factory<MvpCreateBookingItemView> {
  private final CreateBookingItemModule module;

  public CreateBookingItemModule_ProvideViewFactory(CreateBookingItemModule module) {
    // Only enforced with assertions enabled, so a null module would otherwise surface as a
    // NullPointerException in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpCreateBookingItemView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpCreateBookingItemView> create(CreateBookingItemModule module) {
    return new CreateBookingItemModule_ProvideViewFactory(module);
  }
}
