/*
 * Extends ApiResponse with one statistics object, null until assigned.
 */
package com.belretor.advance.api.statistics;

import com.belretor.advance.api.ApiResponse;

public class StatisticsResponse extends ApiResponse {
  public StatisticsApiModel statistics;
}
