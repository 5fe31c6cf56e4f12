/*
 * ApiResponse subtype returning the calculated booking in the same BookingApiModel shape.
 */
package com.belretor.advance.api.calculate;

import com.belretor.advance.api.ApiResponse;
import com.belretor.advance.api.booking.BookingApiModel;

public class CalculateResponse extends ApiResponse {
    public BookingApiModel booking;

}
