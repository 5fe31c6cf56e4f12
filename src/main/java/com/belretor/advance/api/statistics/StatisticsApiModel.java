/*
 * Holds statistics for a date range and type, with its per-row entries and aggregate counts.
 */
package com.belretor.advance.api.statistics;

import java.util.ArrayList;
import java.util.List;

public class StatisticsApiModel {
  public String startDate;
  public Integer merchantID;
  public String endDate;
  public String type;
  /**
   * Starts as an empty list, so it reads as empty rather than null until replaced.
   */
  public List<StatisticsRowApiModel> rows = new ArrayList<>();
  public Integer noRows;
  public AggregateStatsApiModel aggregateStats;
}
