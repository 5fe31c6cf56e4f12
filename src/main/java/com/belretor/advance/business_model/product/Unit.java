/*
 * Parcelable record of a unit's id and name plus a selection flag, written and restored in the
 * same order.
 */
package com.belretor.advance.business_model.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rentable unit of a product (e.g. one kayak). isSelected marks the units booked on an item.
 */
public class Unit implements Parcelable {
    public long unitId;
    public String name;
    public boolean isSelected;

    /**
     * The constructor leaves isSelected false, and callers mark booked units afterwards.
     */
    public Unit(long unitId, String name) {
        this.unitId = unitId;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.unitId);
        dest.writeString(this.name);
        // The boolean is stored as one byte, 1 or 0, and any non-zero byte is read back as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * The read order must mirror writeToParcel: the long first, then the string, then the flag
     * byte.
     */
    protected Unit(Parcel in) {
        this.unitId = in.readLong();
        this.name = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Unit> CREATOR = new Parcelable.Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel source) {
            return new Unit(source);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };
}
