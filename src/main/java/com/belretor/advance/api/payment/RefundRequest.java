/*
 * Refund wrapper; it reuses the field name paymentRequest that PaymentRequest uses.
 */
package com.belretor.advance.api.payment;

public class RefundRequest {
    public RefundRequestApiModel paymentRequest;

    public RefundRequest(RefundRequestApiModel paymentRequest) {
        this.paymentRequest = paymentRequest;
    }
}
