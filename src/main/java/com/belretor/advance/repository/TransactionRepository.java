/*
 * Sends payments and refunds for a booking and loads the payment gateway settings of the current
 * merchant. Payment and refund requests are built eagerly from the booking id, payment type id and
 * amount, wrapped in a request object and sent through ZoziApi; each response passes through
 * ValidateApiResponse and its payment part is turned into a PaymentResponseBusinessModel. Only the
 * gateway settings call depends on the current user, taking the merchant id from UserRepository
 * before asking the API.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.error.ValidateApiResponse;
import com.belretor.advance.api.payment.PaymentGatewaySettingsResponse;
import com.belretor.advance.api.payment.PaymentRequest;
import com.belretor.advance.api.payment.PaymentRequestApiModel;
import com.belretor.advance.api.payment.PaymentResponse;
import com.belretor.advance.api.payment.RefundRequest;
import com.belretor.advance.api.payment.RefundRequestApiModel;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.payment.CardBusinessModel;
import com.belretor.advance.business_model.payment.PaymentGatewaySettingsBusinessModel;
import com.belretor.advance.business_model.payment.PaymentResponseBusinessModel;
import com.belretor.advance.transform.TransformPaymentGatewaySettingsApiModel;
import com.belretor.advance.transform.TransformPaymentResponseApiModel;

import java.math.BigDecimal;

import javax.inject.Inject;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * For sending payments/refunds to the API and getting the payment gateway settings.
 */

public class TransactionRepository {
    @Inject
    ZoziApi zoziApi;

    @Inject
    UserRepository userRepo;


    /**
     * The refund model is filled when this method is called, before anyone subscribes, so a null
     * booking throws a NullPointerException right here rather than inside the stream.
     */
    public Observable<PaymentResponseBusinessModel> sendRefund(Booking booking, int paymentTypeID, BigDecimal amount) {
        RefundRequestApiModel requestApiModel = new RefundRequestApiModel();
        requestApiModel.paymentTypeID = paymentTypeID;
        requestApiModel.transactionType = "refund";
        requestApiModel.amount = amount;
        requestApiModel.bookingID = booking.bookingId;
        // No user lookup happens for refunds: the request carries the booking id, type, amount and
        // payment type, with no merchant id.
        return zoziApi.sendRefund(new RefundRequest(requestApiModel)).doOnNext(new ValidateApiResponse()).map(new Func1<Response<PaymentResponse>, PaymentResponseBusinessModel>() {
            @Override
            public PaymentResponseBusinessModel call(Response<PaymentResponse> response) {
                return TransformPaymentResponseApiModel.transformPaymentResponseApiModel(response.body().payment);
            }
        });

    }

    /**
     * Delegates with a null card, so the request carries only the payment type, amount and booking
     * id and no card fields.
     */
    public Observable<PaymentResponseBusinessModel> sendPayment(Booking booking, int paymentTypeID, BigDecimal amount) {
        return sendPayment(booking, paymentTypeID, amount, null);
    }

    public Observable<PaymentResponseBusinessModel> sendPayment(Booking booking, int paymentTypeID, BigDecimal amount, CardBusinessModel card) {
        PaymentRequestApiModel requestApiModel = new PaymentRequestApiModel();
        requestApiModel.paymentTypeID = paymentTypeID;
        requestApiModel.transactionType = "payment";
        requestApiModel.amount = amount;
        requestApiModel.bookingID = booking.bookingId;
        // Card fields are copied only when a card is given; then storeCardInVault is set to true
        // whatever the card holds, and the token, prepaid, reference and gateway values are copied
        // unchanged.
        if (card != null) {
            requestApiModel.cardNumber = card.card_number;
            requestApiModel.cardExpMonth = card.exp_month;
            requestApiModel.cardExpYear = card.exp_year;
            requestApiModel.cardCVV = card.cvv;

            requestApiModel.cardTokenKey = card.cardTokenKey;
            requestApiModel.name = card.name;
            requestApiModel.zip = card.zip_code;
            requestApiModel.countryCode = card.countryCode;
            requestApiModel.storeCardInVault = true;
            requestApiModel.prepaidSystem = card.prepaidSystem;
            requestApiModel.prepaidAuthToken = card.prepaidAuthToken;
            requestApiModel.referenceCode = card.referenceCode;
            requestApiModel.authorizationCode = card.authorizationCode;
            requestApiModel.paymentGatewayID = card.paymentGatewayID;

        }
        // As with refunds, the request is sent without a merchant id; the booking id is its only
        // link to the booking.
        return zoziApi.sendPayment(new PaymentRequest(requestApiModel)).doOnNext(new ValidateApiResponse()).map(new Func1<Response<PaymentResponse>, PaymentResponseBusinessModel>() {
            @Override
            public PaymentResponseBusinessModel call(Response<PaymentResponse> response) {
                // Only the payment part of the body is transformed; anything else in the response
                // is dropped.
                return TransformPaymentResponseApiModel.transformPaymentResponseApiModel(response.body().payment);
            }
        });
    }


    /**
     * Unlike the payment calls, this one waits for the current user and asks for the settings of
     * that user's merchant; only the settings part of the body is transformed into the business
     * model.
     */
    public Observable<PaymentGatewaySettingsBusinessModel> getPaymentCardFlightSettings() {
        return userRepo.rxUser().flatMap(new Func1<User, Observable<Response<PaymentGatewaySettingsResponse>>>() {
            @Override
            public Observable<Response<PaymentGatewaySettingsResponse>> call(User user) {
                return zoziApi.getPaymentCardFlightSettings(user.merchantId);
            }
        }).doOnNext(new ValidateApiResponse()).map(new Func1<Response<PaymentGatewaySettingsResponse>, PaymentGatewaySettingsBusinessModel>() {
            @Override
            public PaymentGatewaySettingsBusinessModel call(Response<PaymentGatewaySettingsResponse> response) {
                return TransformPaymentGatewaySettingsApiModel.transformPaymentGatewaySettingsApiModel(response.body().paymentGatewaySettings);
            }
        });

    }
}
