/*
 * Customer contact and address details, all held as nullable strings, used as the customer field
 * of BookingApiModel.
 */
package com.belretor.advance.api.booking;

public class CustomerApiModel {
    public String emailAddress;
    public String firstName;
    public String lastName;
    public String address1;
    public String address2;
    public String city;
    public String state;
    public String zip;
    public String country;
    public String countryCode;
    public String phoneNumber;
    public String companyName;
}
