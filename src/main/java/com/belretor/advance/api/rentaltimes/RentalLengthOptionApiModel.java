/*
 * Holds one rental length option: its start hour and minute, its length, its start and end times
 * in minutes, and counts of available, blocked and booked units.
 */
package com.belretor.advance.api.rentaltimes;

public class RentalLengthOptionApiModel {
  public int startHour;
  public int startMinute;
  public int lengthInMinutes;
  public int startTimeInMinutes;
  public int endTimeInMinutes;
  public int noAvailableUnits;
  public int noBlockedUnits;
  public int noBookedUnits;
}
