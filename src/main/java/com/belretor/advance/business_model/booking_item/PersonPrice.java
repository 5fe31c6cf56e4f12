/*
 * Holds the price of one person category: the price for a single person and the total for that
 * category. Both values are parcelled as Serializable in the same order the Parcel constructor
 * reads them back, and BookingItemPrice stores these objects as its map values.
 */
package com.belretor.advance.business_model.booking_item;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class PersonPrice implements Parcelable {
	/**
	 * The zero defaults apply only to the Parcel constructor path until it overwrites them; the
	 * public constructor takes whatever values it is given.
	 */
	public BigDecimal perPerson = BigDecimal.ZERO;
	public BigDecimal total     = BigDecimal.ZERO;

	protected PersonPrice(Parcel in) {
		this.perPerson = (BigDecimal) in.readSerializable();
		this.total = (BigDecimal) in.readSerializable();
	}

	public PersonPrice(BigDecimal perPerson, BigDecimal total) {
		this.perPerson = perPerson;
		this.total = total;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this.perPerson);
		dest.writeSerializable(this.total);
	}

	public static final Creator<PersonPrice> CREATOR = new Creator<PersonPrice>() {
		@Override
		public PersonPrice createFromParcel(Parcel source) {
			return new PersonPrice(source);
		}

		@Override
		public PersonPrice[] newArray(int size) {
			return new PersonPrice[size];
		}
	};
}
