/*
 * Dagger factory for the payment failure view: each get() call delegates to
 * PaymentUnsuccessfulModule.provideView() and rejects null.
 */
package com.belretor.advance.feature.payment.payment_unsuccessful;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by PaymentUnsuccessfulModule. Every get() returns that same instance.
 */
public final class PaymentUnsuccessfulModule_ProvideViewFactory implements Factory<MvpPaymentUnsuccessfulView> {
  private final PaymentUnsuccessfulModule module;

  public PaymentUnsuccessfulModule_ProvideViewFactory(PaymentUnsuccessfulModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpPaymentUnsuccessfulView get() {
    // Throws NullPointerException with this message if provideView() returns null.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpPaymentUnsuccessfulView> create(PaymentUnsuccessfulModule module) {
    return new PaymentUnsuccessfulModule_ProvideViewFactory(module);
  }
}
