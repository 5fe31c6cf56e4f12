/*
 * Callbacks a presenter uses to drive the credit-card screen: card-reader status, EMV messages,
 * card data, signature and application choices, a saved-card prompt, the payment outcome, progress
 * display and the title. Outcome callbacks carry the booking, the amount, a payment id and a
 * message for the next screen.
 */
package com.belretor.advance.feature.payment.credit_card;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.feature.payment.cardflight_handler.ZoziDeviceHandler;

import java.math.BigDecimal;
import java.util.ArrayList;

interface MvpCreditCardView extends MvpView {

    void onReaderStatusChanged(ZoziDeviceHandler.ReaderStatus status);

    /**
     * Lets the presenter hand work to the screen's implementation of UI dispatch.
     */
    void runOnUI(Runnable runnable);

    void finish();

    void emvError(String message);

    void emvMessage(String message);

    void emvCardResponse(String cardNumber, String expMonth, String expYear);

    void emvSignature(String signature);

    void emvApplicationResponse(ArrayList<String> aids);

    void showSavedCardDialog(Booking booking);

    void paymentSuccessful(Booking currentBooking, BigDecimal amount, int pos_payment_id, String message);

    void paymentUnsuccessful(Booking currentBooking, BigDecimal amount, int pos_payment_id, String message);

    void displayProgressBar(boolean visible);

    void setUpTitle(String cost);
}
