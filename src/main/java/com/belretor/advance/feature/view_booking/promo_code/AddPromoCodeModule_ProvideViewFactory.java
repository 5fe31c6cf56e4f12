/*
 * Dagger factory that asks AddPromoCodeModule for its view on each get() call. A null from
 * provideView() makes checkNotNull throw a NullPointerException with the given message.
 */
package com.belretor.advance.feature.view_booking.promo_code;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by AddPromoCodeModule. Every get() returns that same instance.
 */
public final class AddPromoCodeModule_ProvideViewFactory implements Factory<MvpPromoCodeView> {
  private final AddPromoCodeModule module;

  public AddPromoCodeModule_ProvideViewFactory(AddPromoCodeModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpPromoCodeView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpPromoCodeView> create(AddPromoCodeModule module) {
    return new AddPromoCodeModule_ProvideViewFactory(module);
  }
}
