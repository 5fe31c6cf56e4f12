/*
 * Outer wrapper that nests a payment under the field paymentRequest and holds the accepted
 * transaction-type strings and payment-type IDs.
 */
package com.belretor.advance.api.payment;

public class PaymentRequest {
    /**
     * Values for PaymentRequestApiModel.transactionType.
     */
    public static final String TRANSACTION_PAYMENT = "payment";
    public static final String TRANSACTION_REFUND = "refund";

    public static final int TRANSACTION_TYPE_ID_CASH = 1;
    public static final int TRANSACTION_TYPE_ID_CHECK = 2;
    public static final int TRANSACTION_TYPE_ID_CARD = 3;

    public PaymentRequestApiModel paymentRequest;

    public PaymentRequest(PaymentRequestApiModel payment) {
        paymentRequest = payment;
    }
}
