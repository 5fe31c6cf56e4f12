/*
 * Presenter for the failed-payment screen: it turns the amount into currency text and passes it,
 * with the other transaction details, to the view.
 */
package com.belretor.advance.feature.payment.payment_unsuccessful;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.utils.CurrencyUtils;

import java.math.BigDecimal;

public class PaymentUnsuccessfulPresenter extends BasePresenter<MvpPaymentUnsuccessfulView> {

    public PaymentUnsuccessfulPresenter(MvpPaymentUnsuccessfulView view, EventBus eventBus) {
        super(view, eventBus);
    }

    public void setBookingItem(Booking booking, String transactionType, int transactionId, BigDecimal totalAmount, String message) {
        // CurrencyUtils does the formatting here, so the view receives ready text rather than a
        // BigDecimal.
        view.setUpTitle(CurrencyUtils.toCurrencyString(totalAmount), transactionType, transactionId, message);
    }
}
