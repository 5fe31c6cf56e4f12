/*
 * Describes one charge or discount given either as an amount or as a percent, with a display
 * amount and an optional tax rate. set copies another adjustment into this one. writeToParcel and
 * the Parcel constructor flatten and rebuild it in matching order, storing both enums as ordinals
 * with -1 for null.
 */
package com.belretor.advance.business_model.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.belretor.advance.business_model.TaxRate;

import java.math.BigDecimal;

public class PriceAdjustment implements Parcelable {

	public Long adjustmentID;
	public AdjustmentType adjustmentType;
	public String description;
	public BigDecimal displayAmount;
	public BigDecimal value;
	/**
	 * Defaults to AMOUNT for new objects, but a Parcel written with a null valueType restores
	 * null.
	 */
	public ValueType valueType = ValueType.AMOUNT;
	public TaxRate selectedTaxRate = null;

	/**
	 * Copies all seven fields by plain assignment, so afterwards this object shares the same
	 * TaxRate instance as newAdjustment. newAdjustment must be non-null.
	 */
	public void set(PriceAdjustment newAdjustment) {
		this.adjustmentID = newAdjustment.adjustmentID;
		this.adjustmentType = newAdjustment.adjustmentType;
		this.valueType = newAdjustment.valueType;
		this.description = newAdjustment.description;
		this.value = newAdjustment.value;
		this.displayAmount = newAdjustment.displayAmount;
		this.selectedTaxRate = newAdjustment.selectedTaxRate;
	}

	public enum ValueType {
		AMOUNT,
		PERCENT
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.adjustmentID);
		dest.writeInt(this.adjustmentType == null ? -1 : this.adjustmentType.ordinal());
		dest.writeString(this.description);
		dest.writeSerializable(this.displayAmount);
		dest.writeSerializable(this.value);
		// The ternary is reversed compared with the one above but gives the same mapping: the
		// ordinal, or -1 for null.
		dest.writeInt(this.valueType != null ? this.valueType.ordinal() : -1);
		dest.writeParcelable(this.selectedTaxRate, flags);
	}

	public PriceAdjustment() {
	}

	protected PriceAdjustment(Parcel in) {
		this.adjustmentID = (Long) in.readValue(Long.class.getClassLoader());
		int tmpAdjustmentType = in.readInt();
		this.adjustmentType = tmpAdjustmentType == -1 ? null : AdjustmentType.values()[tmpAdjustmentType];
		this.description = in.readString();
		this.displayAmount = (BigDecimal) in.readSerializable();
		this.value = (BigDecimal) in.readSerializable();
		int tmpValueType = in.readInt();
		this.valueType = tmpValueType == -1 ? null : ValueType.values()[tmpValueType];
		this.selectedTaxRate = in.readParcelable(TaxRate.class.getClassLoader());
	}

	public static final Parcelable.Creator<PriceAdjustment> CREATOR = new Parcelable.Creator<PriceAdjustment>() {
		@Override
		public PriceAdjustment createFromParcel(Parcel source) {
			return new PriceAdjustment(source);
		}

		@Override
		public PriceAdjustment[] newArray(int size) {
			return new PriceAdjustment[size];
		}
	};
}
