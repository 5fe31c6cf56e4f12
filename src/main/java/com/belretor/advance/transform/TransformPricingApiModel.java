/*
 * Builds a BookingSummary from a booking API response by copying the pricing totals and then
 * merging two lists. The booking's adjustments are matched by adjustment ID with the pricing's
 * price adjustments, and discount lines are copied as they are. Each booking adjustment gives its
 * description, value type and tax rate ID, and the matching price adjustment gives the amount to
 * display. Without pricing, the summary comes back with none of its fields set here.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.booking.AdjustmentApiModel;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.booking.DiscountLinesApiModel;
import com.belretor.advance.api.booking.PriceAdjustmentApiModel;
import com.belretor.advance.api.booking.PricingApiModel;
import com.belretor.advance.business_model.TaxRate;
import com.belretor.advance.business_model.booking.AdjustmentType;
import com.belretor.advance.business_model.booking.BookingSummary;
import com.belretor.advance.business_model.booking.DiscountLines;
import com.belretor.advance.business_model.booking.PriceAdjustment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class TransformPricingApiModel {

	/**
	 * Needs a non-null apiBooking; apiBooking.pricing may be null. Adjustments and discount lines
	 * are built only when pricing has price adjustments and the booking has adjustments; otherwise
	 * summary.adjustments stays an empty list and discountLines is not touched.
	 */
	public static BookingSummary toBookingSummary(BookingApiModel apiBooking) {
		BookingSummary summary = new BookingSummary();

		PricingApiModel pricing = apiBooking.pricing;
		if (pricing != null) {
			summary.subTotal = pricing.subTotalAmount;
			summary.taxesAndFees = pricing.taxesAndFees;
			summary.total = pricing.totalAmount;
			summary.amountPaid = pricing.paidAmount;
			summary.balanceAmount = pricing.balanceAmount;
			summary.ccRefundableAmount = pricing.ccRefundableAmount;
			summary.refundableAmount = pricing.refundableAmount;

			summary.adjustments = new ArrayList<>();
			if (pricing.priceAdjustments != null && apiBooking.adjustments != null) {
				// Indexes price adjustments by ID so each booking adjustment finds its display
				// amount in one lookup; if two share an ID, the later one wins.
				HashMap<Long, PriceAdjustmentApiModel> apiPriceAdj_map = new HashMap<>();
				for (PriceAdjustmentApiModel priceAdjustment : pricing.priceAdjustments) {
					apiPriceAdj_map.put(priceAdjustment.adjustmentID, priceAdjustment);
				}

				for (AdjustmentApiModel bookAdj : apiBooking.adjustments) {

					PriceAdjustmentApiModel apiPriceAdj = apiPriceAdj_map.get(bookAdj.adjustmentID);
					// Only the exact string "percent" gives PERCENT; any other value, null
					// included, falls back to AMOUNT.
					PriceAdjustment.ValueType type = "percent".equals(bookAdj.valueType) ?
							PriceAdjustment.ValueType.PERCENT :
							PriceAdjustment.ValueType.AMOUNT;
					AdjustmentType adjustmentType = getAdjustmentType(bookAdj.adjustmentType);


					// Skips a booking adjustment that has no priced counterpart or whose type is
					// neither charge nor discount, so no PriceAdjustment is built without both
					// parts.
					if(apiPriceAdj == null || adjustmentType == null) continue;

					PriceAdjustment priceAdj = new PriceAdjustment();
					priceAdj.adjustmentID = bookAdj.adjustmentID;
					priceAdj.description = bookAdj.description;
					priceAdj.displayAmount = apiPriceAdj.amount;
					priceAdj.valueType = type;
					priceAdj.value = bookAdj.value;
					priceAdj.adjustmentType = adjustmentType;
					if (bookAdj.taxrateID != null) {
						// Only the tax rate ID comes from the booking adjustment; the description
						// and a zero rate are fixed values.
						priceAdj.selectedTaxRate = new TaxRate(bookAdj.taxrateID, "No description yet", BigDecimal.ZERO);
					}

					summary.adjustments.add(priceAdj);
				}

				summary.discountLines = new ArrayList<>();
				// Runs only inside the adjustments branch, so discount lines are copied only when
				// both adjustment lists exist.
				if (pricing.discountLines != null) for (DiscountLinesApiModel dl : pricing.discountLines) {
					DiscountLines discountLine = new DiscountLines();
					discountLine.adjustmentID = dl.adjustmentID;
					discountLine.amount = dl.amount;
					discountLine.label = dl.label;
					discountLine.promotionID = dl.promotionID;
					discountLine.type = dl.type;

					summary.discountLines.add(discountLine);
				}
			}
		}

		return summary;
	}

	/**
	 * Maps the raw adjustment type to its enum and returns null for any other string; the string
	 * switch needs a non-null rawType and throws NullPointerException on null.
	 */
	private static AdjustmentType getAdjustmentType(String rawType) {
		switch (rawType) {
			case "charge":
				return AdjustmentType.CHARGE;
			case "discount":
				return AdjustmentType.DISCOUNT;
		}

		return null;
	}
}
