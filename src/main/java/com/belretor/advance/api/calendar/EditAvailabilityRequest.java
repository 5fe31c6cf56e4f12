/*
 * Carries the edited calendar entry; it extends ApiResponse, so it also inherits those response
 * fields.
 */
package com.belretor.advance.api.calendar;

import com.belretor.advance.api.ApiResponse;

public class EditAvailabilityRequest extends ApiResponse {
    public CalendarEntryApiModel calendarEntry;
}
