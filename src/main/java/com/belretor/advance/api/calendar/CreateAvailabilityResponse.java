/*
 * ApiResponse subtype returning the new availability id as a string.
 */
package com.belretor.advance.api.calendar;

import com.belretor.advance.api.ApiResponse;

public class CreateAvailabilityResponse extends ApiResponse {
    public String availabilityID;
}
