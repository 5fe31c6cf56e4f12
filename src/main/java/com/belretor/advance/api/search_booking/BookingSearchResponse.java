/*
 * Extends ApiResponse with a total row count and a list of search result blocks.
 */
package com.belretor.advance.api.search_booking;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class BookingSearchResponse extends ApiResponse {
  public int totalNoRows;
  public List<BookingSearchResultApiModel> bookingSearchResult;
}
