/*
 * Carries the outcome of a payment as public fields; apart from amount and paymentID, every value,
 * including the card expiry month and year, is kept as text.
 */
package com.belretor.advance.business_model.payment;

public class PaymentResponseBusinessModel {
    public String status;
    public String cardNumber;
    public String cardExpMonth;
    public String cardExpYear;
    public String timestamp;
    public String paymentType;
    public double amount;
    public String transactionType;
    public String ipAddress;
    public int paymentID;
    public String reference;
    public String authorizationCode;
    public String voidedDateTime;
    public String voidedBy;
}
