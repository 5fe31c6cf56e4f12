/*
 * Wraps a single availability check-in record, not a list, for a request.
 */
package com.belretor.advance.api.calendar;

public class AvailabilityCheckinsRequest {

    public com.belretor.advance.api.calendar.AvailabilityCheckinsApiModel checkIns;
}
