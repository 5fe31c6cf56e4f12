/*
 * Holds the view given at construction and returns that same reference from provideView for the
 * component's view provider.
 */
package com.belretor.advance.feature.view_booking.payment_history;

public class PaymentHistoryModule {

    private MvpPaymentHistoryView view;

    PaymentHistoryModule(MvpPaymentHistoryView view) {
        this.view = view;
    }

    MvpPaymentHistoryView provideView() {
        return view;
    }

}
