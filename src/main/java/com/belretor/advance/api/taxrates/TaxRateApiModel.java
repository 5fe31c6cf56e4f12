/*
 * Holds one tax rate with its label; the percentage is a BigDecimal.
 */
package com.belretor.advance.api.taxrates;

import java.math.BigDecimal;

public class TaxRateApiModel {
  public Long taxrateID;
  public BigDecimal percentage;
  public String label;
}
