/*
 * Holds a duration split into days, hours and minutes, each an int that defaults to 0.
 */
package com.belretor.advance.api.products;

public class ProductDurationApiModel {
  public int days;
  public int hours;
  public int minutes;
}
