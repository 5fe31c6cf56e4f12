/*
 * Groups the rental length options that share one start time, with the maximum available and
 * blocked unit counts.
 */
package com.belretor.advance.api.rentaltimes;

import java.util.List;

public class RentalTimeOptionApiModel {
  public String startTime;
  public List<RentalLengthOptionApiModel> rentalLengthOptions;

  public int maxAvailableUnits, maxBlockedUnits;
}
