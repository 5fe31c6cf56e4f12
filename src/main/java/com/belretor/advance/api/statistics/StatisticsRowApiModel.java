/*
 * Holds one row of statistics for a date: seat, booking, person, status, wait-list and rental
 * totals.
 */
package com.belretor.advance.api.statistics;

public class StatisticsRowApiModel {
  public String date;
  public Integer dateNumber;
  public Integer totalSeatsAvailable;
  public Integer totalBookings;
  public Integer totalPersons;
  public Integer totalActivityBookings;
  public Integer totalActivityPersons;
  public Integer totalPendingBookings;
  public Integer totalConfirmedBookings;
  public Integer totalCancelledBookings;
  /**
   * The only Float here; the other totals are Integers, and every field is boxed, so any of them
   * may be null.
   */
  public Float totalAmount;
  public Integer totalAvailabilities;
  public Integer totalWaitListEntries;
  public Integer totalRentalBookings;
  public Integer totalRentalPersons;
}
