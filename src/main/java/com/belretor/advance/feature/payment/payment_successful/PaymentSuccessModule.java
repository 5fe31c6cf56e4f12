/*
 * Keeps the view given at construction and returns that same instance from provideView, which the
 * component caches.
 */
package com.belretor.advance.feature.payment.payment_successful;

public class PaymentSuccessModule {

  private MvpPaymentSuccessView paymentSuccessView;

  public PaymentSuccessModule(MvpPaymentSuccessView paymentSuccessView) {
    this.paymentSuccessView = paymentSuccessView;
  }

  MvpPaymentSuccessView provideView () {
    return paymentSuccessView;
  }
}
