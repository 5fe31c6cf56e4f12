package com.belretor.advance.business_model.booking_item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One person category of a booking item (e.g. "Adult") and how many of them are booked.
 * participantIndex is the 1-based price category index; number starts at 0.
 */
public class Person implements Parcelable {

	public String label;
	public int participantIndex;
	public int number;

	public Person(String label, int participantIndex) {
		this.label = label;
		this.participantIndex = participantIndex;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.label);
		dest.writeInt(this.participantIndex);
		dest.writeInt(this.number);
	}

	protected Person(Parcel in) {
		this.label = in.readString();
		this.participantIndex = in.readInt();
		this.number = in.readInt();
	}

	public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
		@Override
		public Person createFromParcel(Parcel source) {
			return new Person(source);
		}

		@Override
		public Person[] newArray(int size) {
			return new Person[size];
		}
	};
}
