/*
 * Declares injection of a PaymentActivity's presenter and event bus fields.
 */
package com.belretor.advance.feature.payment.select_payment;

public interface PaymentComponent {

    void inject(PaymentActivity activity);
}
