/*
 * One discount line of pricing, with its amount as a BigDecimal.
 */
package com.belretor.advance.api.booking;

import java.math.BigDecimal;

public class DiscountLinesApiModel {
    public Long adjustmentID;
    public String label;
    public BigDecimal amount;
    public Long type;
    public Long promotionID;
}
