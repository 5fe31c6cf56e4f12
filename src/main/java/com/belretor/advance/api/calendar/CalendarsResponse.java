/*
 * ApiResponse subtype returning a list of calendar entries.
 */
package com.belretor.advance.api.calendar;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class CalendarsResponse extends ApiResponse {
    public List<CalendarEntryApiModel> calendarEntries;

}
