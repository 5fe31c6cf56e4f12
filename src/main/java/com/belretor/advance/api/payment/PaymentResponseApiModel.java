/*
 * Payment record returned by the server; dates and card expiry stay strings, and amount is a
 * double rather than the request's BigDecimal.
 */
package com.belretor.advance.api.payment;

public class PaymentResponseApiModel {
    public int paymentID;
    public String reference;
    public double amount;
    public String timestamp;
    public String cardNumber;
    public String cardExpMonth;
    public String cardExpYear;
    public String status;
    public String ipAddress;
    public String transactionType; //"payment"
    public String paymentType;
    public String authorizationCode;
    public String voidedDateTime;
    public String voidedBy;
}
