/*
 * Parcelable holder for one question on a booking item, with its required flag, the customer's
 * typed answer and a hint.
 */
package com.belretor.advance.business_model.booking_item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product question on a booking item with the customer's answer. answerText starts empty, never
 * null, because the booking transform trims it.
 */
public class Question implements Parcelable {

	public Long questionId;
	public String questionsText;
	public boolean isRequired;
	public String answerText = "";
	public String hint;

	public Question(Long questionId, String questionsText, boolean isRequired) {
		this.questionId = questionId;
		this.questionsText = questionsText;
		this.isRequired = isRequired;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue stores a type tag along with the value, so a null questionId survives the
		// round trip, which writeLong could not do.
		dest.writeValue(this.questionId);
		dest.writeString(this.questionsText);
		// The boolean is stored as one byte, 1 for true and 0 for false, and the reader treats any
		// non-zero byte as true.
		dest.writeByte(this.isRequired ? (byte) 1 : (byte) 0);
		dest.writeString(this.answerText);
		dest.writeString(this.hint);
	}

	protected Question(Parcel in) {
		// The cast matches the tag that writeValue wrote, and Long's class loader is enough to
		// read a boxed Long.
		this.questionId = (Long) in.readValue(Long.class.getClassLoader());
		this.questionsText = in.readString();
		this.isRequired = in.readByte() != 0;
		// Whatever string was written comes back unchanged, including null.
		this.answerText = in.readString();
		this.hint = in.readString();
	}

	public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
		@Override
		public Question createFromParcel(Parcel source) {
			return new Question(source);
		}

		@Override
		public Question[] newArray(int size) {
			return new Question[size];
		}
	};
}
