/*
 * Extends ApiResponse with a list of tax rates, null until assigned.
 */
package com.belretor.advance.api.taxrates;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class TaxRatesResponse extends ApiResponse {
  public List<TaxRateApiModel> taxRates;
}
