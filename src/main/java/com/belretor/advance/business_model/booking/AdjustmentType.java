/*
 * Two kinds of price adjustment; PriceAdjustment parcels them by ordinal.
 */
package com.belretor.advance.business_model.booking;

public enum  AdjustmentType {
	CHARGE,
	DISCOUNT;

}
