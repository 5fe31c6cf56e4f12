/*
 * One payment entry listed under BookingApiModel.payments; amount and refundableAmount are
 * BigDecimal, while timestamp, card expiry and void details are plain strings with no parsing
 * here.
 */
package com.belretor.advance.api.booking;

import java.math.BigDecimal;

public class PaymentApiModel {
    public Integer paymentID;
    public String transactionType;
    public BigDecimal amount;
    public String ipAddress;
    public String timestamp;
    public String currencyCode;
    public String referenceCode;
    public String status;
    public BigDecimal refundableAmount;
    public String paymentType;
    public String cardNumber;
    public String cardExpMonth;
    public String cardExpYear;
    public String authorizationCode;
    public String voidedBy;
    public String voidedDateTime;

}
