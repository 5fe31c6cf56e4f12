/*
 * Response that carries a list of guides, reusing the guide model from the calendar package.
 */
package com.belretor.advance.api.calendar_availability;

import com.belretor.advance.api.ApiResponse;
import com.belretor.advance.api.calendar.GuideApiModel;

import java.util.List;

public class GuideAvailabilityResponse extends ApiResponse {
    public List<GuideApiModel> guides;
}
