/*
 * Lists the calls ManualEntryPresenter makes on its screen: title setup, progress display,
 * closing, and the success and failure outcomes. The outcome calls receive the booking, amount,
 * payment type code and a message.
 */
package com.belretor.advance.feature.payment.manual_credit_card;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.booking.Booking;

import java.math.BigDecimal;

interface MvpManualEntryView extends MvpView {

  void setUpTitle(String total);

  void displayProgressBar(boolean display);

  void finish();

  void paymentSuccessful(Booking booking, BigDecimal total, int paymentType, String message);

  void paymentUnsuccessful(Booking booking, BigDecimal total, int paymentType, String message);
}
