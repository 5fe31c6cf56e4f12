/*
 * Holds an add-on id, a label and a quantity, and passes them between Android components as a
 * Parcel, writing and reading the three fields in the same order.
 */
package com.belretor.advance.business_model;

import android.os.Parcel;
import android.os.Parcelable;

public class LineTotal implements Parcelable {
    public String addonID;
    public String label;
    public Long quantity;

    public LineTotal() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addonID);
        dest.writeString(this.label);
        // writeValue lets a null quantity read back as null in the Parcel constructor.
        dest.writeValue(this.quantity);
    }

    protected LineTotal(Parcel in) {
        this.addonID = in.readString();
        this.label = in.readString();
        this.quantity = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<LineTotal> CREATOR = new Parcelable.Creator<LineTotal>() {
        @Override
        public LineTotal createFromParcel(Parcel source) {
            return new LineTotal(source);
        }

        @Override
        public LineTotal[] newArray(int size) {
            return new LineTotal[size];
        }
    };
}
