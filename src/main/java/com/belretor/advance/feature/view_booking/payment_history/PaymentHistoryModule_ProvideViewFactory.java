/*
 * Dagger factory that gets the view from PaymentHistoryModule on each get() call. If provideView()
 * returns null, checkNotNull throws a NullPointerException with the given message.
 */
package com.belretor.advance.feature.view_booking.payment_history;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by PaymentHistoryModule. Every get() returns that same instance.
 */
public final class PaymentHistoryModule_ProvideViewFactory implements Factory<MvpPaymentHistoryView> {
  private final PaymentHistoryModule module;

  public PaymentHistoryModule_ProvideViewFactory(PaymentHistoryModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails on the first get()
    // call.
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpPaymentHistoryView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpPaymentHistoryView> create(PaymentHistoryModule module) {
    return new PaymentHistoryModule_ProvideViewFactory(module);
  }
}
