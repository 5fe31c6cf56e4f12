/*
 * Carries the computed price of a booking item: a subtotal, a map of per-person prices keyed by
 * string, and an optional units price. empty() supplies the zero default that BookingItem starts
 * with. The class parcels itself by writing the map as a size followed by key/value pairs, which
 * the Parcel constructor reads back in that order.
 */
package com.belretor.advance.business_model.booking_item;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BookingItemPrice implements Parcelable {
	public final Map<String, PersonPrice> personPriceMap;
	public final UnitsPrice               unitsPrice;
	public       BigDecimal               subTotal;

	public BookingItemPrice(BigDecimal subTotal, Map<String, PersonPrice> personPriceMap, UnitsPrice unitsPrice) {
		this.subTotal = subTotal;
		this.personPriceMap = personPriceMap;
		this.unitsPrice = unitsPrice;
	}

	public static BookingItemPrice empty() {
		// The null unitsPrice is allowed to be parcelled; writeParcelable records it and
		// readParcelable returns null for it.
		return new BookingItemPrice(BigDecimal.ZERO, Collections.<String, PersonPrice>emptyMap(), null);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The entry count is written first so the reader knows how many key/value pairs follow.
		dest.writeInt(this.personPriceMap.size());
		for(Map.Entry<String, PersonPrice> entry : this.personPriceMap.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeParcelable(entry.getValue(), flags);
		}
		dest.writeParcelable(this.unitsPrice, flags);
		dest.writeSerializable(this.subTotal);
	}

	protected BookingItemPrice(Parcel in) {
		int personPriceMapSize = in.readInt();
		// The map is rebuilt as a HashMap, so the restored map is mutable even when an empty
		// immutable map was written.
		this.personPriceMap = new HashMap<>(personPriceMapSize);
		for(int i = 0; i < personPriceMapSize; i++) {
			String key = in.readString();
			PersonPrice value = in.readParcelable(PersonPrice.class.getClassLoader());
			this.personPriceMap.put(key, value);
		}
		this.unitsPrice = in.readParcelable(UnitsPrice.class.getClassLoader());
		this.subTotal = (BigDecimal) in.readSerializable();
	}

	public static final Creator<BookingItemPrice> CREATOR = new Creator<BookingItemPrice>() {
		@Override
		public BookingItemPrice createFromParcel(Parcel source) {
			return new BookingItemPrice(source);
		}

		@Override
		public BookingItemPrice[] newArray(int size) {
			return new BookingItemPrice[size];
		}
	};
}
