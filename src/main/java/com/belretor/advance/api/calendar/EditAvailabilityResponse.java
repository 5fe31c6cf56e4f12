/*
 * ApiResponse subtype returning the edited availability id as a string.
 */
package com.belretor.advance.api.calendar;

import com.belretor.advance.api.ApiResponse;

public class EditAvailabilityResponse extends ApiResponse {
    public String availabilityID;
}
