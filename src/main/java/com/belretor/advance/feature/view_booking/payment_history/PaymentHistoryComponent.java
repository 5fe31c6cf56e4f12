/*
 * Entry point that fills a PaymentHistoryActivity's injected fields.
 */
package com.belretor.advance.feature.view_booking.payment_history;

public interface PaymentHistoryComponent {

    void inject(PaymentHistoryActivity paymentHistoryActivity);

}
