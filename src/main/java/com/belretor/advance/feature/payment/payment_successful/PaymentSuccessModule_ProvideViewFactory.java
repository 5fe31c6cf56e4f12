/*
 * Dagger factory for the payment success view: get() asks PaymentSuccessModule.provideView() on
 * each call and fails on a null result.
 */
package com.belretor.advance.feature.payment.payment_successful;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by PaymentSuccessModule. Every get() returns that same instance.
 */
public final class PaymentSuccessModule_ProvideViewFactory implements Factory<MvpPaymentSuccessView> {
  private final PaymentSuccessModule module;

  public PaymentSuccessModule_ProvideViewFactory(PaymentSuccessModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpPaymentSuccessView get() {
    // A null view makes this throw NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpPaymentSuccessView> create(PaymentSuccessModule module) {
    return new PaymentSuccessModule_ProvideViewFactory(module);
  }
}
