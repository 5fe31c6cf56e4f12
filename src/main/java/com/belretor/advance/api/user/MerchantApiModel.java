/*
 * Holds one merchant's ID, code, contact details, location and coordinates, plus whether it uses
 * rentals and guides.
 */
package com.belretor.advance.api.user;

public class MerchantApiModel {
  public long merchantID;
  public boolean usesRentals;
  public boolean usesGuides;
  public String merchantCode;
  public String emailAddress;
  public String city;
  public String state;
  public String country;
  public double latitude;
  public double longitude;
  public String name;
  public String phoneNumber;
}
