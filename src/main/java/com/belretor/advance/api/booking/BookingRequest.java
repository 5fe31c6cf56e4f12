/*
 * Wraps one booking in a final field set once by the constructor.
 */
package com.belretor.advance.api.booking;

public class BookingRequest {

    public final BookingApiModel booking;

    public BookingRequest(BookingApiModel booking) {
        this.booking = booking;
    }
}
