/*
 * Wraps a booking to send for calculation; unlike BookingRequest, the field is not final and can
 * be replaced.
 */
package com.belretor.advance.api.calculate;

import com.belretor.advance.api.booking.BookingApiModel;

public class CalculateRequest {
    public BookingApiModel booking;

    public CalculateRequest(BookingApiModel booking) {
        this.booking = booking;
    }
}
