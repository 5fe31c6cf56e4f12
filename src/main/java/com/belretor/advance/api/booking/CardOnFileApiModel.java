/*
 * Stored card details; expiry month and year are primitive ints, defaulting to 0.
 */
package com.belretor.advance.api.booking;

public class CardOnFileApiModel {
    public String cardNumber;
    public String nameOnCard;
    public int cardExpMonth;
    public int cardExpYear;
    public String cardTokenKey;
}
