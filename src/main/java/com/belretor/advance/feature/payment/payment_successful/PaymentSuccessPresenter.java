/*
 * Passes the payment outcome to the success screen and announces when it closes. setBookingItem
 * keeps the booking and formats the amount for the title. sendPayStatusEvent posts two events and
 * then finishes the view.
 */
package com.belretor.advance.feature.payment.payment_successful;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.event.OnBookingChangedEvent;
import com.belretor.advance.event.PaymentStatusEvent;
import com.belretor.advance.repository.PaymentSuccessRepository;
import com.belretor.advance.utils.CurrencyUtils;

import java.math.BigDecimal;

public class PaymentSuccessPresenter extends BasePresenter<MvpPaymentSuccessView> {

  PaymentSuccessRepository repository;

  private Booking booking;

  public PaymentSuccessPresenter(MvpPaymentSuccessView view, EventBus eventBus) {
    super(view, eventBus);
  }

  public void setBookingItem(Booking booking, String transactionType, int id, BigDecimal amount, String message) {
    this.booking = booking;

    String amountString = CurrencyUtils.toCurrencyString(amount);
    view.setUpTitle(amountString, transactionType, id, message);
  }

  /**
   * Expects setBookingItem to have run, since it reads booking.bookingId. The successful
   * PaymentStatusEvent is the kind ManualEntryPresenter listens for to close its view.
   */
  public void sendPayStatusEvent() {
    eventBus.post(new OnBookingChangedEvent(booking.bookingId));
    eventBus.post(new PaymentStatusEvent(true));
    view.finish();
  }
}
