/*
 * Holds the type, date range and merchant that statistics are requested for.
 */
package com.belretor.advance.api.statistics;

public class StatisticsParametersApiModel {
  public String type;
  public String startDate;
  public String endDate;
  public Long merchantID;
}
