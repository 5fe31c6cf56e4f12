/*
 * Dagger factory that gets the view from AddChargeModule on each get() call. A null from
 * provideView() makes checkNotNull throw a NullPointerException with the given message.
 */
package com.belretor.advance.feature.view_booking.charge;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by AddChargeModule. Every get() returns that same instance.
 */
public final class AddChargeModule_ProvideViewFactory implements Factory<MVPAddChargeView> {
  private final AddChargeModule module;

  public AddChargeModule_ProvideViewFactory(AddChargeModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails at get().
    assert module != null;
    this.module = module;
  }

  @Override
  public MVPAddChargeView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MVPAddChargeView> create(AddChargeModule module) {
    return new AddChargeModule_ProvideViewFactory(module);
  }
}
