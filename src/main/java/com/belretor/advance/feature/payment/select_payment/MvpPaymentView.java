/*
 * Defines the callbacks the payment presenter drives on its screen: toggling a progress indicator,
 * showing a formatted amount, and reporting the outcome of a payment or refund for a booking with
 * its amount, code and message.
 */
package com.belretor.advance.feature.payment.select_payment;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.booking.Booking;

import java.math.BigDecimal;

interface MvpPaymentView extends MvpView {

    void displayProgressBar(boolean display);

    void setDisplayAmount(String amount);

    void paymentSuccessful(Booking booking, BigDecimal amount, int type, String notes);

    void paymentUnsuccessful(Booking booking, BigDecimal amount, int response_code, String errorMsg);

    void refundSuccessful(Booking booking, int response_code, BigDecimal amount, String msg);

    void refundUnsuccessful(Booking booking, int response_code, BigDecimal amount, String err);

    void finish();
}
