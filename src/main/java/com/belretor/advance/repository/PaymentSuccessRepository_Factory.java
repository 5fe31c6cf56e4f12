/*
 * Supplies PaymentSuccessRepository to Dagger through a single enum constant, returning a new
 * instance on every get() call.
 */
package com.belretor.advance.repository;

import dagger.internal.Factory;

public enum PaymentSuccessRepository_Factory implements Factory<PaymentSuccessRepository> {
  INSTANCE;

  @Override
  public PaymentSuccessRepository get() {
    return new PaymentSuccessRepository();
  }

  public static Factory<PaymentSuccessRepository> create() {
    return INSTANCE;
  }
}
