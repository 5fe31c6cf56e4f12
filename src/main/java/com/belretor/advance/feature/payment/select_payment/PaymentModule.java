/*
 * Holds the screen's view and supplies it to the presenter as its MvpPaymentView.
 */
package com.belretor.advance.feature.payment.select_payment;

public class PaymentModule {

    private MvpPaymentView paymentView;

    public PaymentModule(MvpPaymentView paymentView) {
        this.paymentView = paymentView;
    }

    MvpPaymentView provideView() {
        return paymentView;
    }
}
