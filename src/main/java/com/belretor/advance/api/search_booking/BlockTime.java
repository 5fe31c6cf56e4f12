/*
 * Holds a span in days, hours and minutes; they are boxed Integers, so each may be null.
 */
package com.belretor.advance.api.search_booking;

public class BlockTime {
  public Integer days;
  public Integer hours;
  public Integer minutes;
}
