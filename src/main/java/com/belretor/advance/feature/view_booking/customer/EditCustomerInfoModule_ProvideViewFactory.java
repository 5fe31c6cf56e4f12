/*
 * Dagger factory that asks EditCustomerInfoModule for its view each time get() is called. If
 * provideView() returns null, checkNotNull throws a NullPointerException carrying the given
 * message.
 */
package com.belretor.advance.feature.view_booking.customer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by EditCustomerInfoModule. Every get() returns that same instance.
 */
public final class EditCustomerInfoModule_ProvideViewFactory implements Factory<MvpEditCustomerInfoView> {
  private final EditCustomerInfoModule module;

  public EditCustomerInfoModule_ProvideViewFactory(EditCustomerInfoModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails on the first get()
    // call.
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpEditCustomerInfoView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpEditCustomerInfoView> create(EditCustomerInfoModule module) {
    return new EditCustomerInfoModule_ProvideViewFactory(module);
  }
}
