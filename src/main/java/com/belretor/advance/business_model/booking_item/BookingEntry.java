/*
 * Holds the flat display data for one booked item: identifiers, party and check-in counts, time
 * window, status, customer and product details, waiver and check-in settings, amounts, pickup
 * details and per-category totals. Its three getters turn times into display text, preferring an
 * explicit label where the method checks for one.
 */
package com.belretor.advance.business_model.booking_item;

import com.belretor.advance.api.search_booking.PickupLocationApiModel;
import com.belretor.advance.business_model.LineTotal;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.utils.DateTimeUtils;

import java.util.List;

import org.threeten.bp.LocalDateTime;

public class BookingEntry {

  public Long bookingItemId;

  public Long bookingId;

  public String bookingCode;

  public int noPersons;

  public int noPersonsCheckedIn;

  public LocalDateTime startDateTime;

  public LocalDateTime endDateTime;

  public Booking.Status bookingStatus;

  public String firstName;

  public String lastName;

  public String color;

  public boolean hasCustomerComments;

  public boolean hasOfficeNotes;

  public String productName;

  public Product.ProductType productType;

  public String label;

  public String bookingDurationText;

  public Integer noWaiversAccepted;

  public Boolean isCheckinRequired;

  public Boolean isWaiverRequired;

  public double totalAmount;

  public double balanceAmount;

  public PickupLocationApiModel pickupLocation;

  public LocalDateTime pickupDateTime;

  public List<LineTotal> personCategories;

  public String getPickupStartTime() {
    // With no pickup time this returns an empty string rather than null, so it can be shown as is.
    return pickupDateTime != null ? DateTimeUtils.formatTime(pickupDateTime.toLocalTime()) : "";
  }

  public String getLabelOrStartTime() {
    // Unlike the slot model's version this does not lower-case the time; when label is null,
    // startDateTime must be non-null.
    return label != null ? label : DateTimeUtils.formatTime(startDateTime.toLocalTime());
  }

  public String getFullTimeBounds() {
    // A non-null label replaces the time bounds entirely; otherwise both start and end times must
    // be set.
    return label != null ? label : DateTimeUtils.getFullDateTimeBounds(startDateTime, endDateTime);
  }

}
