/*
 * Holds booking search filters as strings, plus paging by offset and maxRows.
 */
package com.belretor.advance.api.search_booking;

public class RequestSearchParams {
  public String startDate;
  public String endDate;
  public String status;
  public String searchText;
  public String sortOrder;
  public String availabilityID;
  public String customerID;
  /**
   * Starts at 0, while maxRows starts null.
   */
  public Integer offset = 0;
  public Integer maxRows;
}
