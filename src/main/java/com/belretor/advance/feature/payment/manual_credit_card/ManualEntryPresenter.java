/*
 * Drives the manual card payment screen. setInitialBooking stores the booking and amount and sets
 * the title. makePayment then sends the card through the repository on an IO thread and reports
 * back on the main thread, where PaySubscriber turns the result into a paymentSuccessful or
 * paymentUnsuccessful call and hides the progress bar either way. A PaymentStatusEvent on the
 * event bus with isSuccessful set closes the view. setInitialBooking must run before makePayment,
 * because the payment uses the stored booking and amount.
 */
package com.belretor.advance.feature.payment.manual_credit_card;

import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.payment.CardBusinessModel;
import com.belretor.advance.business_model.payment.PaymentResponseBusinessModel;
import com.belretor.advance.event.PaymentStatusEvent;
import com.belretor.advance.repository.TransactionRepository;
import com.belretor.advance.utils.CurrencyUtils;

import java.math.BigDecimal;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ManualEntryPresenter extends BasePresenter<MvpManualEntryView> {

  /**
   * Filled by member injection after construction, so it is still null inside the constructor.
   */
  TransactionRepository repository;

  private BigDecimal amount;

  private Booking booking;

  public ManualEntryPresenter(MvpManualEntryView view, EventBus eventBus) {
    super(view, eventBus);

    // Only successful status events close the view; failed ones are ignored.
    compositeSubscription.add(eventBus.observe(PaymentStatusEvent.class).subscribe(
        new Action1<Event>() {
          @Override
          public void call(Event event) {
            PaymentStatusEvent paymentStatusEvent = (PaymentStatusEvent) event;
            if (paymentStatusEvent.isSuccessful) {
              view.finish();
            }
          }
        }));
  }

  public void setInitialBooking(Booking booking, BigDecimal amount) {
    this.booking = booking;
    this.amount = amount;

    view.setUpTitle(CurrencyUtils.toCurrencyString(this.amount));
  }

  public void makePayment(CardBusinessModel card) {
    view.displayProgressBar(true);
    compositeSubscription.add(repository.sendPayment(booking, 3, amount, card)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new PaySubscriber()));
  }

  private class PaySubscriber extends Subscriber<PaymentResponseBusinessModel> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
      String message = "";
      // Only this exception type supplies a message. Any other error reaches the view with an
      // empty string.
      if (e instanceof ZoziApiException){
        ZoziApiException ex = (ZoziApiException) e;
        message = ex.getMessage();
      }
      view.displayProgressBar(false);
      view.paymentUnsuccessful(booking, amount, 3, message);
    }

    @Override
    public void onNext(PaymentResponseBusinessModel payment) {
      view.displayProgressBar(false);
      view.paymentSuccessful(booking, amount, 3, null);
    }
  }
}
