/*
 * Price adjustment record; every field is a boxed or reference type, so any of them may be left
 * null.
 */
package com.belretor.advance.api.booking;

import java.math.BigDecimal;

public class AdjustmentApiModel {
    public String description;
    public String valueType;
    public Long taxrateID;
    public Long adjustmentID;
    public BigDecimal value;
    public String adjustmentType;
}
