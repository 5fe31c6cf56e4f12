/*
 * ApiResponse subtype wrapping the customer info requirement settings.
 */
package com.belretor.advance.api.booking.customer_info_recs;

import com.belretor.advance.api.ApiResponse;

public class CustomerInfoRequirementsResponse extends ApiResponse {
    public CustomerInfoRecApiModel customerInfo;
}
