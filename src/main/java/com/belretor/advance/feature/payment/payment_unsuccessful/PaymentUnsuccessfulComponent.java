/*
 * Contract for injecting dependencies into a PaymentUnsuccessfulActivity.
 */
package com.belretor.advance.feature.payment.payment_unsuccessful;

public interface PaymentUnsuccessfulComponent {
    void inject(PaymentUnsuccessfulActivity activity);
}
