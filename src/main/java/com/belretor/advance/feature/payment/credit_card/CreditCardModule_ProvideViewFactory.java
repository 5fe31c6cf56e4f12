/*
 * Dagger factory for the credit card view: get() forwards to CreditCardModule.provideView() on
 * each call and rejects null.
 */
package com.belretor.advance.feature.payment.credit_card;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the view held by CreditCardModule. Every get() returns that same instance.
 */
public final class CreditCardModule_ProvideViewFactory implements Factory<MvpCreditCardView> {
  private final CreditCardModule module;

  public CreditCardModule_ProvideViewFactory(CreditCardModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MvpCreditCardView get() {
    // Throws NullPointerException with this message when provideView() returns null.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MvpCreditCardView> create(CreditCardModule module) {
    return new CreditCardModule_ProvideViewFactory(module);
  }
}
