/*
 * Wraps booking search parameters in one field, set through the only constructor.
 */
package com.belretor.advance.api.search_booking;

public class BookingSearchRequest {
  public RequestSearchParams searchParameters;

  public BookingSearchRequest(RequestSearchParams searchParameters) {
    this.searchParameters = searchParameters;
  }
}
