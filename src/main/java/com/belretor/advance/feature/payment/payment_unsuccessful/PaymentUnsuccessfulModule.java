/*
 * Holds the view passed in at construction and returns that same instance from provideView, which
 * the component's memoized view provider uses.
 */
package com.belretor.advance.feature.payment.payment_unsuccessful;

public class PaymentUnsuccessfulModule {
    private MvpPaymentUnsuccessfulView paymentUnsuccessfulView;

    public PaymentUnsuccessfulModule(MvpPaymentUnsuccessfulView paymentSuccessView) {
        paymentUnsuccessfulView = paymentSuccessView;
    }

    MvpPaymentUnsuccessfulView provideView() {
        return paymentUnsuccessfulView;
    }
}
