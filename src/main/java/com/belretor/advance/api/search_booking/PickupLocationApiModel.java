/*
 * Holds one pickup location with its owner IDs, texts, address, status and display order.
 */
package com.belretor.advance.api.search_booking;

public class PickupLocationApiModel {
  public Long pickupLocationID;
  public Long merchantID;
  public Long companyID;
  public String name;
  public String defaultInstructions;
  public String description;
  public String address;
  public String status;
  public int displayOrder;
  /**
   * An int, not a boolean, so it defaults to 0 when unset.
   */
  public int isPickup;
  public Long locationGroupID;
}
