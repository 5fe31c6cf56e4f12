/*
 * ApiResponse subtype returning one availability check-in record, referenced by its fully
 * qualified type name.
 */
package com.belretor.advance.api.calendar;

import com.belretor.advance.api.ApiResponse;

public class AvailabilityCheckinsResponse extends ApiResponse {
    public com.belretor.advance.api.calendar.AvailabilityCheckinsApiModel checkIns;
}
