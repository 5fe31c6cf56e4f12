/*
 * Wraps statistics parameters in one field, set through the only constructor.
 */
package com.belretor.advance.api.statistics;

public class StatisticsRequest {
  public StatisticsParametersApiModel parameters;

  public StatisticsRequest(StatisticsParametersApiModel parameters) {
    this.parameters = parameters;
  }
}
