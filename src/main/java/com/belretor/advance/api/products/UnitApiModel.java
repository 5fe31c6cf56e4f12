package com.belretor.advance.api.products;

/**
 * unitID is a primitive long, so it defaults to zero; status is free text.
 */
public class UnitApiModel {
  public long unitID;
  public String name;
  public String status;
}
