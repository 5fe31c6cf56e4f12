/*
 * Dagger factory for the payment selection view: get() calls PaymentModule.provideView() on every
 * request and passes the result on.
 */
package com.belretor.advance.feature.payment.select_payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by PaymentModule. Every get() returns that same instance.
 */
public final class PaymentModule_ProvideViewFactory implements Factory<MvpPaymentView> {
  private final PaymentModule module;

  public PaymentModule_ProvideViewFactory(PaymentModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpPaymentView get() {
    // A null result throws NullPointerException here.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpPaymentView> create(PaymentModule module) {
    return new PaymentModule_ProvideViewFactory(module);
  }
}
