/*
 * Check-in totals of one availability, with a per-booking breakdown in the bookings list.
 */
package com.belretor.advance.api.calendar;

import java.util.List;

public class AvailabilityCheckinsApiModel {
    public Long availabilityID;
    public Long productID;
    public Integer noPersons;
    public Integer noPersonsCheckedIn;
    public List<AvailabilityCheckinsBookingApiModel> bookings;
}
