/*
 * Declares the single injection entry point for the payment success activity.
 */
package com.belretor.advance.feature.payment.payment_successful;

public interface PaymentSuccessComponent {

  void inject(PaymentSuccessActivity activity);
}
