/*
 * ApiResponse subtype returning one calendar entry.
 */
package com.belretor.advance.api.calendar;

import com.belretor.advance.api.ApiResponse;

public class GetAvailabilityResponse extends ApiResponse{
    public CalendarEntryApiModel calendarEntry;
}
