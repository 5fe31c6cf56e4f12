/*
 * Holds a product's minimum and maximum person counts; both ints default to 0 when unset.
 */
package com.belretor.advance.api.products;

public class ProductBookingRulesApiModel {
  public int maxPersons;
  public int minPersons;
}
