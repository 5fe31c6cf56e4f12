/*
 * Holds four aggregate pending and wait-list counts, each a nullable Integer.
 */
package com.belretor.advance.api.statistics;

public class AggregateStatsApiModel {
  public Integer aggregatePendingBookings;

  public Integer aggregatePendingPersons;

  public Integer aggregateWaitListEntries;

  public Integer aggregateWaitListPersons;

}
