/*
 * Holds one product as public fields, nesting its associated units, duration and booking rules in
 * their own model objects.
 */
package com.belretor.advance.api.products;

import java.util.List;

public class ProductApiModel {
  public long productID;
  public String productType;
  public String name;
  public List<UnitApiModel> associatedUnits;
  public boolean active;
  public ProductDurationApiModel duration;
  public boolean lodging;
  public boolean allowWaitlist;
  /**
   * Kept as a String, not a boolean, like waiverRequired and allowTicketCode.
   */
  public String checkInRequired;
  public String waiverRequired;
  public ProductBookingRulesApiModel bookingRules;
  public String color;
  public String description;
  public String shortDescription;
  public String thumbnail;
  public String allowTicketCode;
  public String status;
  public String visibility;
}
