/*
 * Extends ApiResponse with the IDs of available units as a list of Longs.
 */
package com.belretor.advance.api.units;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class UnitAvailabilityResponse extends ApiResponse {
  public List<Long> availableUnitIDs;
}
