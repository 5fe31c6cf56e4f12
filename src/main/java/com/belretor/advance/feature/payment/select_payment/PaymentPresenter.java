/*
 * Drives a payment or refund screen for one booking. setInitialBooking stores the booking and the
 * refund flag and works out a default amount. setAmount recomputes and displays the amount for a
 * chosen transaction type. The send methods post that amount through TransactionRepository on an
 * IO thread and report the result to the view on the main thread. The booking, amount and type are
 * state that later calls read, so setInitialBooking must run before anything else, and any
 * successful PaymentStatusEvent on the bus closes the view.
 */
package com.belretor.advance.feature.payment.select_payment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.payment.PaymentResponseBusinessModel;
import com.belretor.advance.event.PaymentStatusEvent;
import com.belretor.advance.feature.payment.credit_card.CreditCardActivity;
import com.belretor.advance.repository.TransactionRepository;
import com.belretor.advance.utils.CurrencyUtils;

import java.math.BigDecimal;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PaymentPresenter extends BasePresenter<MvpPaymentView> {

    /**
     * Set by PaymentPresenter_MembersInjector after the constructor returns, so it is still null
     * inside the constructor.
     */
    @Inject
    TransactionRepository repository;

    private Booking booking;
    private BigDecimal amount;
    private int transactionTypeID;
    private boolean isRefund;


    public PaymentPresenter(MvpPaymentView view, EventBus eventBus) {
        super(view, eventBus);

        // Any successful PaymentStatusEvent on the bus finishes the view, wherever it was posted;
        // unsuccessful ones are ignored.
        compositeSubscription.add(eventBus.observe(PaymentStatusEvent.class).subscribe(new Action1<Event>() {
            @Override
            public void call(Event event) {
                PaymentStatusEvent paymentStatusEvent = (PaymentStatusEvent) event;
                if (paymentStatusEvent.isSuccessful)
                    view.finish();
            }
        }));
    }

    public void setInitialBooking(Booking booking, boolean isRefund) {
        this.booking = booking;
        this.isRefund = isRefund;

        // Starts with type 3 and no amount, so setAmount picks a default from the booking summary.
        setAmount(3, null);
    }

    /**
     * When amt is null, refunds compare absolute summary values against the balance. With type 3,
     * card refundable 20, refundable 50 and balance 40, the card amount 20 wins. With another
     * type, 50 exceeds 40, so the balance 40 is used. If all three are zero or null, the amount is
     * 0.00.
     */
    public void setAmount(int transactionTypeID, BigDecimal amt) {
        this.transactionTypeID = transactionTypeID;

        amount = amt;

        // Null summary values count as 0, so they fail every greater-than-zero test below. The
        // doubles are used only for comparing; the chosen amount is taken from the BigDecimal.
        double ccRefundableAmount = (booking.summary.ccRefundableAmount == null ? 0 : booking.summary.ccRefundableAmount.abs().doubleValue());
        double refundableAmount = (booking.summary.refundableAmount == null ? 0 : booking.summary.refundableAmount.abs().doubleValue());
        double balanceAmount = (booking.summary.balanceAmount == null ? 0 : booking.summary.balanceAmount.abs().doubleValue());

        // Set the actual payment amount (if not provided)
        if (amount == null) {
            if (isRefund) {
                if (transactionTypeID == 3 && ccRefundableAmount > 0 && ccRefundableAmount <= balanceAmount)
                    amount = booking.summary.ccRefundableAmount.abs();
                else if (refundableAmount > 0 && refundableAmount <= balanceAmount)
                    amount = booking.summary.refundableAmount.abs();
                else if (balanceAmount > 0)
                    amount = booking.summary.balanceAmount.abs();
                else
                    amount = new BigDecimal("0.00");
            }
            else {
                // Payments take the balance as stored, without abs(), unlike the refund branch.
                amount = booking.summary.balanceAmount;
            }
        }

        view.setDisplayAmount(CurrencyUtils.toCurrencyString(amount));
    }

    public void showCreditCardScreen() {
        CreditCardActivity.makeCreditCardPayment(view.getContext(), booking, amount);
    }

    public void showCashCheckPayDialog() {

        String title = "";
        // The title is filled only for types 1 and 2; any other type shows the dialog with empty
        // content.
        if (1 == transactionTypeID)
            title = String.format(view.getContext().getString(2131296779), CurrencyUtils.toCurrencyString(amount));
        else if (2 == transactionTypeID)
            title = String.format(view.getContext().getString(2131296780), CurrencyUtils.toCurrencyString(amount));

        MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext())
                .content(title)
                .positiveText(2131296395)
                .negativeText(2131296384)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the positive button sends the payment; the negative one just closes
                        // the dialog.
                        sendPaymentRequest();
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Shows progress, then sends the refund off the main thread; RefundSubscriber hides progress
     * and reports back on the main thread.
     */
    public void sendRefundRequest() {
        view.displayProgressBar(true);

        compositeSubscription.add(
                repository.sendRefund(booking, transactionTypeID, amount)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RefundSubscriber()));
    }

    private void sendPaymentRequest() {
        view.displayProgressBar(true);

        compositeSubscription.add(
                repository.sendPayment(booking, transactionTypeID, amount)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new PaySubscriber()));
    }


    /**
     * Reads the presenter's booking, type and amount when the callback runs, not when the request
     * was sent.
     */
    private class RefundSubscriber extends Subscriber<PaymentResponseBusinessModel> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Only ZoziApiException messages reach the view; any other error is reported with an
            // empty message.
            String message = "";
            if (e instanceof ZoziApiException) {
                ZoziApiException ex = (ZoziApiException) e;
                message = ex.getMessage();
            }

            view.displayProgressBar(false);

            view.refundUnsuccessful(booking, transactionTypeID, amount, message);
        }

        /**
         * Each emitted response counts as success; the response body is not read.
         */
        @Override
        public void onNext(PaymentResponseBusinessModel payment) {
            view.displayProgressBar(false);

            view.refundSuccessful(booking, transactionTypeID, amount, null);
        }
    }

    /**
     * Mirrors RefundSubscriber for payments, but these view methods take the amount before the
     * transaction type.
     */
    private class PaySubscriber extends Subscriber<PaymentResponseBusinessModel> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            String message = "";
            if (e instanceof ZoziApiException) {
                ZoziApiException ex = (ZoziApiException) e;
                message = ex.getMessage();
            }

            view.displayProgressBar(false);

            view.paymentUnsuccessful(booking, amount, transactionTypeID, message);
        }

        @Override
        public void onNext(PaymentResponseBusinessModel payment) {
            view.displayProgressBar(false);

            view.paymentSuccessful(booking, amount, transactionTypeID, null);
        }
    }

}
