/*
 * Copies a payment response from the API into a PaymentResponseBusinessModel one field at a time,
 * without checks or conversion. The fields cover payment and transaction identity, card number and
 * expiry, reference, amount, authorization code, client IP address, status, timestamp, and who
 * voided the payment and when.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.payment.PaymentResponseApiModel;
import com.belretor.advance.business_model.payment.PaymentResponseBusinessModel;

public class TransformPaymentResponseApiModel {
    public static PaymentResponseBusinessModel transformPaymentResponseApiModel(PaymentResponseApiModel model) {
        PaymentResponseBusinessModel businessModel = new PaymentResponseBusinessModel();

        businessModel.paymentID = model.paymentID;
        businessModel.transactionType = model.transactionType;
        businessModel.paymentType = model.paymentType;
        businessModel.cardNumber = model.cardNumber;
        businessModel.cardExpMonth = model.cardExpMonth;
        businessModel.cardExpYear = model.cardExpYear;
        businessModel.reference = model.reference;
        businessModel.amount = model.amount;
        businessModel.authorizationCode = model.authorizationCode;
        businessModel.ipAddress = model.ipAddress;
        businessModel.status = model.status;
        businessModel.timestamp = model.timestamp;
        businessModel.voidedDateTime = model.voidedDateTime;
        businessModel.voidedBy = model.voidedBy;

        return businessModel;
    }
}
