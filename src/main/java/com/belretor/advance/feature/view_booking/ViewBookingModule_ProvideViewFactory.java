/*
 * Dagger factory that gets the view from ViewBookingModule on each get() call. A null from
 * provideView() makes checkNotNull throw a NullPointerException with the given message.
 */
package com.belretor.advance.feature.view_booking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by ViewBookingModule. Every get() returns that same instance.
 */
public final class ViewBookingModule_ProvideViewFactory implements Factory<MVPViewBookingView> {
  private final ViewBookingModule module;

  public ViewBookingModule_ProvideViewFactory(ViewBookingModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public MVPViewBookingView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MVPViewBookingView> create(ViewBookingModule module) {
    return new ViewBookingModule_ProvideViewFactory(module);
  }
}
