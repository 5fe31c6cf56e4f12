/*
 * One product's availability: a list of per-day entries plus status, label and color strings.
 */
package com.belretor.advance.api.calendar_availability;

import java.util.List;

public class CalendarAvailabilityApiModel {
    public long productID;
    public List<DayAvailabilityApiModel> calendar;
    public String status;
    public String label;
    public String color;
}
