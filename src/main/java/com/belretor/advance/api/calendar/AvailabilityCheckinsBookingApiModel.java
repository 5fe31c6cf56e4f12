/*
 * Check-in counts for one booking item within an availability, with ids as Integer.
 */
package com.belretor.advance.api.calendar;

public class AvailabilityCheckinsBookingApiModel {
    public String bookingCode;
    public Integer noPersonsCheckedIn;
    public Integer noPersons;
    public Integer bookingItemID;
    public Integer bookingID;
    public String checkInDateTime;
}
