/*
 * A labelled price adjustment amount, listed inside PricingApiModel.
 */
package com.belretor.advance.api.booking;

import java.math.BigDecimal;

public class PriceAdjustmentApiModel {
    public String type;
    public String label;
    public BigDecimal amount;
    public Long adjustmentID;
}
