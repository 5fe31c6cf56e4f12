/*
 * Holds the price for booked units: the price of one unit and the overall total, both starting at
 * zero. BookingItemPrice holds one of these, possibly null, and both values are parcelled as
 * Serializable in the order the Parcel constructor reads them.
 */
package com.belretor.advance.business_model.booking_item;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class UnitsPrice implements Parcelable {
	public BigDecimal perUnit = BigDecimal.ZERO;
	public       BigDecimal total   = BigDecimal.ZERO;

	public UnitsPrice() {
	}

	protected UnitsPrice(Parcel in) {
		this.perUnit = (BigDecimal) in.readSerializable();
		this.total = (BigDecimal) in.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this.perUnit);
		dest.writeSerializable(this.total);
	}

	public static final Creator<UnitsPrice> CREATOR = new Creator<UnitsPrice>() {
		@Override
		public UnitsPrice createFromParcel(Parcel source) {
			return new UnitsPrice(source);
		}

		@Override
		public UnitsPrice[] newArray(int size) {
			return new UnitsPrice[size];
		}
	};
}
