/*
 * Refund body; transactionType and paymentTypeID take the constants defined in PaymentRequest.
 */
package com.belretor.advance.api.payment;

import java.math.BigDecimal;

public class RefundRequestApiModel {
    public BigDecimal amount;
    public long bookingID;
    public String transactionType;
    public int paymentTypeID; //1 - cash, 2 - check, 3 - card
}
