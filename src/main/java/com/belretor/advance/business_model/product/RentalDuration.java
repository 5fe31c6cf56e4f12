/*
 * Immutable pairing of a rental length with total and available unit counts, made Parcelable so it
 * can be passed between Android components.
 */
package com.belretor.advance.business_model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.threeten.bp.Duration;

public class RentalDuration implements Parcelable {
    public final Duration duration;
    public final int totalUnits;
    public final int availableUnits;

    public RentalDuration(Duration duration, int totalUnits, int availableUnits) {
        this.duration = duration;
        this.totalUnits = totalUnits;
        this.availableUnits = availableUnits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Duration is written with Java serialization and the two counts as ints; the Parcel
        // constructor must read them back in this same order.
        dest.writeSerializable(this.duration);
        dest.writeInt(this.totalUnits);
        dest.writeInt(this.availableUnits);
    }

    /**
     * Because the fields are final, this constructor is where the parceled values are assigned on
     * the receiving side.
     */
    protected RentalDuration(Parcel in) {
        this.duration = (Duration) in.readSerializable();
        this.totalUnits = in.readInt();
        this.availableUnits = in.readInt();
    }

    public static final Parcelable.Creator<RentalDuration> CREATOR = new Parcelable.Creator<RentalDuration>() {
        @Override
        public RentalDuration createFromParcel(Parcel source) {
            return new RentalDuration(source);
        }

        @Override
        public RentalDuration[] newArray(int size) {
            return new RentalDuration[size];
        }
    };
}
