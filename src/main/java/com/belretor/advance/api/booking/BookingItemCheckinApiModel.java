/*
 * One check-in: registrant, booking item, time and number of persons.
 */
package com.belretor.advance.api.booking;

public class BookingItemCheckinApiModel {
    public Integer registrantID;
    public Integer bookingItemID;
    public String checkInDateTime;
    public Integer noPersons;
}
