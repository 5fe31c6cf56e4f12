/*
 * Holds one discount line made of a promotion id, a type, an amount, a label and an adjustment id,
 * and parcels it so BookingSummary and Booking can carry lists of them.
 */
package com.belretor.advance.business_model.booking;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class DiscountLines implements Parcelable {

	public Long promotionID;
	public Long type;
	public BigDecimal amount;
	public String label;
	public Long adjustmentID;

	public DiscountLines() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order adjustmentID, amount, label, promotionID, type rather
		// than in field order, and the Parcel constructor reads them in that same sequence. The
		// Long values use writeValue so that null survives.
		dest.writeValue(this.adjustmentID);
		dest.writeSerializable(this.amount);
		dest.writeString(this.label);
		dest.writeValue(this.promotionID);
		dest.writeValue(this.type);
	}

	protected DiscountLines(Parcel in) {
		this.adjustmentID = (Long) in.readValue(Long.class.getClassLoader());
		this.amount = (BigDecimal) in.readSerializable();
		this.label = in.readString();
		this.promotionID = (Long) in.readValue(Long.class.getClassLoader());
		this.type = (Long) in.readValue(Long.class.getClassLoader());
	}

	public static final Parcelable.Creator<DiscountLines> CREATOR = new Parcelable.Creator<DiscountLines>() {
		@Override
		public DiscountLines createFromParcel(Parcel source) {
			return new DiscountLines(source);
		}

		@Override
		public DiscountLines[] newArray(int size) {
			return new DiscountLines[size];
		}
	};
}
