/*
 * Holds view and edit permission flags for bookings, availability and setup, plus a view flag for
 * reports.
 */
package com.belretor.advance.api.user;

public class PermissionApisModel {
  public boolean viewBooking;
  public boolean editBooking;
  public boolean viewAvailability;
  public boolean editAvailability;
  public boolean viewSetup;
  public boolean editSetup;
  public boolean viewReports;
}
