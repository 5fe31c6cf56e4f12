/*
 * Parcelable value for a booking's sales channel tag: three int identifiers and two strings,
 * written and read back in one fixed order.
 */
package com.belretor.advance.business_model.booking;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The sales channel tag of a booking. The int fields default to 0 when unset, like the API model.
 */
public class SalesChannel implements Parcelable {

    public int companyID;
    public int status;
    public int tagID;
    public String tagName;
    public String tagType;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The ints go first and the strings after them. The Parcel constructor must keep exactly this
     * order, because a Parcel stores no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.companyID);
        dest.writeInt(this.status);
        dest.writeInt(this.tagID);
        dest.writeString(this.tagName);
        dest.writeString(this.tagType);
    }

    public SalesChannel() {
    }

    /**
     * readInt returns primitives, so an id that was never set is written as 0 and comes back as 0,
     * not null.
     */
    protected SalesChannel(Parcel in) {
        this.companyID = in.readInt();
        this.status = in.readInt();
        this.tagID = in.readInt();
        this.tagName = in.readString();
        this.tagType = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<SalesChannel> CREATOR = new Parcelable.Creator<SalesChannel>() {
        @Override
        public SalesChannel createFromParcel(Parcel source) {
            return new SalesChannel(source);
        }

        @Override
        public SalesChannel[] newArray(int size) {
            return new SalesChannel[size];
        }
    };
}
