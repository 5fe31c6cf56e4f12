/*
 * Response that carries a list of product availabilities on top of the fields ApiResponse
 * supplies.
 */
package com.belretor.advance.api.calendar_availability;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class CalendarAvailabilityResponse extends ApiResponse {
    public List<CalendarAvailabilityApiModel> availabilities;
}
