/*
 * Dagger factory that gets the view from AddDiscountModule on each get() call. A null from
 * provideView() makes checkNotNull throw a NullPointerException with the given message.
 */
package com.belretor.advance.feature.view_booking.discount;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by AddDiscountModule. Every get() returns that same instance.
 */
public final class AddDiscountModule_ProvideViewFactory implements Factory<MVPAddDiscountView> {
  private final AddDiscountModule module;

  public AddDiscountModule_ProvideViewFactory(AddDiscountModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public MVPAddDiscountView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MVPAddDiscountView> create(AddDiscountModule module) {
    return new AddDiscountModule_ProvideViewFactory(module);
  }
}
