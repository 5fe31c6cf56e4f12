/*
 * ApiResponse subtype returning the deleted availability id as a string.
 */
package com.belretor.advance.api.calendar;

import com.belretor.advance.api.ApiResponse;

public class DeleteAvailabilityResponse extends ApiResponse {
    public String availabilityID;
}
