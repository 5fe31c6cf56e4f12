/*
 * Describes one bookable time slot of a product, with a start and end date and time, an optional
 * label and person counts. As a Parcelable it can pass between Android components. writeToParcel
 * and the Parcel constructor must handle the fields in exactly the same order, and CREATOR
 * connects that constructor to the framework.
 */
package com.belretor.advance.business_model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.belretor.advance.utils.DateTimeUtils;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

public class ActivityAvailability implements Parcelable {

    public long productId;
    public long availabilityID;

    public String label;
    public LocalDate startDate;
    public LocalTime startTime;
    public LocalDate endDate;
    public LocalTime endTime;

    /**
     * Both counts start at 0 and are not set by the public constructor, so callers assign them
     * after construction; label is likewise left null until set.
     */
    public int availablePersons = 0;
    public int maxPersons = 0;

    public ActivityAvailability(long productId, long availabilityID, LocalDate startDate, LocalTime startTime, LocalDate endDate, LocalTime endTime) {
        this.productId = productId;
        this.availabilityID = availabilityID;
        this.startDate = startDate;
        this.startTime = startTime;
        this.endDate = endDate;
        this.endTime = endTime;
    }

    /**
     * Returns the label when it has text; a null or empty label falls back to startTime formatted
     * by DateTimeUtils.formatTime, so a slot without a label is shown by its start time.
     */
    public String getLabelOrStartTime() {
        String result = label;

        if(label == null || label.length() == 0) {
            result = DateTimeUtils.formatTime(startTime);
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.productId);
        dest.writeLong(this.availabilityID);
        dest.writeString(this.label);
        // The date and time values go through Java serialization, and the Parcel constructor casts
        // each back to its type in the same sequence.
        dest.writeSerializable(this.startDate);
        dest.writeSerializable(this.startTime);
        dest.writeSerializable(this.endDate);
        dest.writeSerializable(this.endTime);
        dest.writeInt(this.availablePersons);
        dest.writeInt(this.maxPersons);
    }

    protected ActivityAvailability(Parcel in) {
        this.productId = in.readLong();
        this.availabilityID = in.readLong();
        this.label = in.readString();
        this.startDate = (LocalDate) in.readSerializable();
        this.startTime = (LocalTime) in.readSerializable();
        this.endDate = (LocalDate) in.readSerializable();
        this.endTime = (LocalTime) in.readSerializable();
        this.availablePersons = in.readInt();
        this.maxPersons = in.readInt();
    }

    public static final Parcelable.Creator<ActivityAvailability> CREATOR = new Parcelable.Creator<ActivityAvailability>() {
        @Override
        public ActivityAvailability createFromParcel(Parcel source) {
            return new ActivityAvailability(source);
        }

        @Override
        public ActivityAvailability[] newArray(int size) {
            return new ActivityAvailability[size];
        }
    };
}
