/*
 * Holds one waitlist entry as public fields, carried by the waitlist request and response types;
 * dates, times and requestDT are kept as strings, not parsed values.
 */
package com.belretor.advance.api.waitlist;

public class WaitlistEntryApiModel
{
    public int waitListID;
    public String firstName;
    public String lastName;
    public String emailAddress;
    public String phoneNumber;
    public int noPersons;
    public String status;
    public int productID;
    public String startDate;
    public String endDate;
    public String startTime;
    public String endTime;
    public boolean advance;
    public String requestDT;
}
