/*
 * ApiResponse subtype that carries a single booking back.
 */
package com.belretor.advance.api.booking;

import com.belretor.advance.api.ApiResponse;

public class BookingResponse extends ApiResponse {
    public BookingApiModel booking;
}
