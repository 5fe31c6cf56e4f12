/*
 * Payment details for one booking: amount, card data or a stored-card token, billing name and
 * location, gateway, and prepaid-system references.
 */
package com.belretor.advance.api.payment;

import java.math.BigDecimal;

public class PaymentRequestApiModel {
    public BigDecimal amount;
    public long bookingID;

    public String transactionType;
    public String cardNumber;
    /**
     * These int fields default to 0 when left unset, unlike the string expiry fields in
     * PaymentResponseApiModel.
     */
    public int cardExpMonth; // TODO: I guess it should be string too
    public int cardExpYear;
    public String cardCVV;
    public boolean useBookingAddress;

    public String name;
    public String zip;
    public String countryCode;
    public boolean storeCardInVault;
    public String cardTokenKey;
    public String paymentGatewayID;
    public String comments;

    //prepaid
    public String prepaidSystem;
    public String prepaidAuthToken;
    public String referenceCode;
    public String authorizationCode;

    public int paymentTypeID; //1 - cash, 2 - check, 3 - card
}
