/*
 * Holds one page of booking rows with its status, row counts and offset.
 */
package com.belretor.advance.api.search_booking;

import java.util.List;

public class BookingSearchResultApiModel {
  public String status;
  public int noRows;
  public int totalNoRows;
  public int offset;
  public List<BookingEntryApiModel> rows;
}
