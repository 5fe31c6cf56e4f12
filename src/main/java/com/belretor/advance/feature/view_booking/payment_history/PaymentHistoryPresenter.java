/*
 * Presenter that, when created, passes the booking's payment list straight to the view without
 * filtering or sorting, while the view and event bus are handed on to BasePresenter.
 */
package com.belretor.advance.feature.view_booking.payment_history;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.booking.Booking;

public class PaymentHistoryPresenter extends BasePresenter<MvpPaymentHistoryView> {

    public PaymentHistoryPresenter(MvpPaymentHistoryView view, EventBus eventBus) {
        super(view, eventBus);
    }

    public void onCreate(Booking booking) {
        view.showPaymentHistory(booking.paymentHistory);
    }

}
