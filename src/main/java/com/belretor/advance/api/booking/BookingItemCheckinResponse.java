/*
 * ApiResponse subtype returning the list of booking-item check-ins.
 */
package com.belretor.advance.api.booking;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class BookingItemCheckinResponse extends ApiResponse {
    public List<BookingItemCheckinApiModel> checkIns;
}
