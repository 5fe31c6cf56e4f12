/*
 * Price list details of a booking item, both held as strings.
 */
package com.belretor.advance.api.booking;

public class BookingItemPriceListApiModel {
    public String priceType;
    public String selectNoPersons;
}
