/*
 * Money totals of a booking as BigDecimal fields, plus deposit and card-hold flags and lists of
 * discount lines and price adjustments; the class computes none of them, so each holds only what
 * is assigned to it.
 */
package com.belretor.advance.api.booking;

import java.math.BigDecimal;
import java.util.List;

public class PricingApiModel {
    public BigDecimal subTotalAmount;
    public BigDecimal baseAmount;
    public BigDecimal taxAmount;
    public BigDecimal totalAmount;
    public BigDecimal paidAmount;
    public BigDecimal balanceAmount;
    public BigDecimal depositAmount;
    public BigDecimal discountsAmount;
    public BigDecimal refundableAmount;
    public BigDecimal ccRefundableAmount;
    public BigDecimal mercProcFeeAmount;
    public BigDecimal custProcFeeAmount;
    public BigDecimal taxesAndFees;
    public Boolean depositRequired;
    public Boolean holdCard;
    public List<DiscountLinesApiModel> discountLines;
    public List<PriceAdjustmentApiModel> priceAdjustments;
}
