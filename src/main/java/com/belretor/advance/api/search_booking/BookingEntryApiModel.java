/*
 * Holds one booking row as public fields: identifiers, times as strings, customer name, counts,
 * amounts, person categories, pickup location and block times before and after.
 */
package com.belretor.advance.api.search_booking;

import com.belretor.advance.api.booking.LineTotalApiModel;

import java.util.List;

public class BookingEntryApiModel {
  public Long bookingID;
  public Long bookingItemID;
  public String bookingDateTime;
  public String bookingCode;
  public String availabilityLabel;
  public String status;
  public String bookingStatus;
  public String startDateTime;
  public String pickupTime;
  public String product;
  public Long productID;
  public int noPersons;
  public double balanceAmount;
  public String firstName;
  public String lastName;
  public boolean hasCustomerComments;
  public boolean hasOfficeNotes;
  /**
   * Reuses LineTotalApiModel from the booking package for the per-category entries.
   */
  public List<LineTotalApiModel> personCategories;
  public PickupLocationApiModel pickupLocation;
  /**
   * Boxed Integer fields such as this one can be null, while noPersons and the double amounts
   * default to 0.
   */
  public Integer noPersonsCheckedIn;
  public String endDateTime;
  public String bookingComments;
  public Integer noWaiversAccepted;
  public List<String> guides;
  public Integer merchantID;
  public Boolean isAvailabilityLabelCustom;
  public double totalAmount;
  public BlockTime blockTimeBefore;
  public BlockTime blockTimeAfter;

}
