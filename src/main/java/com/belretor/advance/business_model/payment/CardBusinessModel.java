/*
 * Holds the details of one payment card as public mutable fields with no behavior; callers fill
 * and read the fields directly.
 */
package com.belretor.advance.business_model.payment;

public class CardBusinessModel {
    public String name;
    public String card_number;
    public int exp_month;
    public int exp_year;
    public String cvv;
    public String zip_code;
    public String cardTokenKey;
    public String countryCode;
    public String paymentGatewayID;
    public String prepaidAuthToken;
    public String prepaidSystem;
    public String referenceCode;
    public String authorizationCode;
}
