/*
 * Holds an account's feature set: a label, a monthly fee, unit, user and merchant limits, and
 * boolean switches for individual features.
 */
package com.belretor.advance.api.user;

public class AccountFeaturesApiModel {
  public String label;
  public double monthlyFee;
  public boolean staging;
  public boolean rentals;
  public boolean addons;
  public long maxUnits;
  public long maxUsers;
  public long maxMerchants;
  public boolean waitlist;
  public boolean multiBooking;
  public boolean guideManagement;
  public boolean POS;
  public boolean managedPayments;
  public boolean checkInCheckOut;
  public boolean agents;
  public boolean holdCard;
  public boolean raceRegistration;
  /**
   * Unlike the other feature switches, kept as a String rather than a boolean.
   */
  public String customerProfiles;
  public boolean dailyNightlyRentals;
  public boolean demoAccount;
  public boolean allowthis;
  public boolean supportsGiftCards;
}
