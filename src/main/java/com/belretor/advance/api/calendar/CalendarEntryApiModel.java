/*
 * One calendar availability entry: its product, time window, capacity limits and counts, flags and
 * assigned guides, all as nullable fields with no logic.
 */
package com.belretor.advance.api.calendar;

import java.util.List;

public class CalendarEntryApiModel {
    public Long productID;
    public String label;
    public Long availabilityID;
    public String startDateTime;
    public Integer minPersons;
    public String availabilityAdjustmentID;
    public String notes;
    public Boolean isAvailabilityLabelCustom;
    public String blockRuleID;
    /**
     * The numbered noPersons counters run from 1 to 8 and are Long, while the matching maxPersons1
     * to maxPersons8 fields are strings, so the two sets cannot be compared without converting.
     */
    public Long noPersons3;
    public List<GuideApiModel> guides;
    public Boolean edited;
    public String status;
    public Integer noPersonsCheckedIn;
    public String availabilityLabel;
    public Long noPersons5;
    public Integer maxPersons;
    public Long noPersons1;
    public Long noPersons6;
    public Long utilization;
    public Long noPersons7;
    public Long noPersons2;

    public Long noPersons4;
    public String endDateTime;
    public String activitySubtitle;
    public Long noPersons8;
    public Boolean allDay;
    public Boolean blocked;
    public Boolean capacityLimited;
    public Boolean customerBookable;
    public Integer maxCapacity;
    /**
     * Stored as strings, unlike the Integer maxPersons and maxCapacity fields, so numeric use
     * requires parsing.
     */
    public String maxPersons2;
    public String maxPersons3;
    public String maxPersons1;
    public Integer available;
    public String maxPersons4;
    public String maxPersons5;
    public String maxPersons6;
    public String maxPersons7;
    public String maxPersons8;
    public Integer reserved;
}
