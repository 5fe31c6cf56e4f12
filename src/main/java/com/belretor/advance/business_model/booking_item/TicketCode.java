/*
 * Represents one ticket code issued for a booking item, with its ids, code string, status and the
 * person it belongs to. The Long ids go through writeValue/readValue so null ids survive
 * parcelling, and a null status is written as -1. Fields are read back in the same order
 * writeToParcel writes them.
 */
package com.belretor.advance.business_model.booking_item;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketCode implements Parcelable {
	public enum Status {
		ACTIVE,
		CHECKED_IN,
		CANCELLED,
		UNKNOWN,
		EXPIRED,
		VOID,
	}
	
	public Long ticketCodeId;
	public Long bookingId;
	public Long bookingItemId;
	public String code;
	public Status status;
	public Person person;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.ticketCodeId);
		dest.writeValue(this.bookingId);
		dest.writeValue(this.bookingItemId);
		dest.writeString(this.code);
		// Stores the ordinal, so the Status declaration order must stay the same for parcels
		// written earlier to read back correctly.
		dest.writeInt(this.status == null ? -1 : this.status.ordinal());
		dest.writeParcelable(this.person, flags);
	}

	public TicketCode() {
	}

	/**
	 * Reads in the same order writeToParcel writes; the -1 check restores a null status.
	 */
	protected TicketCode(Parcel in) {
		this.ticketCodeId = (Long) in.readValue(Long.class.getClassLoader());
		this.bookingId = (Long) in.readValue(Long.class.getClassLoader());
		this.bookingItemId = (Long) in.readValue(Long.class.getClassLoader());
		this.code = in.readString();
		int tmpStatus = in.readInt();
		this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
		this.person = in.readParcelable(Person.class.getClassLoader());
	}

	public static final Parcelable.Creator<TicketCode> CREATOR = new Parcelable.Creator<TicketCode>() {
		@Override
		public TicketCode createFromParcel(Parcel source) {
			return new TicketCode(source);
		}

		@Override
		public TicketCode[] newArray(int size) {
			return new TicketCode[size];
		}
	};
}
