/*
 * One day's entry; the date stays an unparsed string.
 */
package com.belretor.advance.api.calendar_availability;

public class DayAvailabilityApiModel {
    public String date;
    public int utilization;
    public String status;
    public boolean available;
}
