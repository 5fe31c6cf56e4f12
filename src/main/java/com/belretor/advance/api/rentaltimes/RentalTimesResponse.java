/*
 * Extends ApiResponse with the list of rental time options, each grouping its own length options.
 */
package com.belretor.advance.api.rentaltimes;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class RentalTimesResponse extends ApiResponse {
  public List<RentalTimeOptionApiModel> rentalTimeOptions;
}
