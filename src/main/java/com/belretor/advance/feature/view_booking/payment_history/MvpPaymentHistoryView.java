/*
 * View contract through which the payment-history presenter hands a booking's list of payments to
 * the screen for display.
 */
package com.belretor.advance.feature.view_booking.payment_history;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.booking.Payment;

import java.util.List;

public interface MvpPaymentHistoryView extends MvpView {

    void showPaymentHistory(List<Payment> paymentHistory);

}
