/*
 * A guide assignment to an availability, with its time window as strings and its ids as Integer or
 * Long.
 */
package com.belretor.advance.api.calendar;

public class GuideApiModel {
    public String endDateTime;
    public Integer assignmentId;
    public Long userID;
    public String status;
    public String startDateTime;
    public String productName;
    public String name;
    public Integer availabilityID;
    public Integer productID;
}
