/*
 * Represents one waitlist request: contact details, requested dates and times as text, party size,
 * product and a status. copy duplicates an entry field by field, and getDisplayDate formats its
 * start date for display. As a Parcelable it moves between Android components, and its write and
 * read methods share one field order. equals and hashCode compare every field, so two entries with
 * the same waitListID but any other difference are not equal.
 */
package com.belretor.advance.business_model.waitlist;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.belretor.advance.R;
import com.belretor.advance.utils.DateTimeUtils;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class WaitlistEntry implements Parcelable {

    /**
     * Named status strings; the status field is a plain String, so nothing restricts it to these
     * four values.
     */
    public static String STATUS_ACTIVE = "active";
    public static String STATUS_EXPIRED = "expired";
    public static String STATUS_PROCESSED = "processed";
    public static String STATUS_DELETED = "deleted";

    public int waitListID;
    public String emailAddress;
    /**
     * Dates, times and the request timestamp are kept as raw strings rather than parsed types; of
     * these, only startDate is parsed, in getDisplayDate.
     */
    public String startDate;
    public String startTime;
    public String endDate;
    public String endTime;
    public String requestDT;
    public String firstName;
    public String lastName;
    public int noPersons;
    public String phoneNumber;
    public int productID;
    public String status;
    public boolean advance;
    public String product;
    public String productColor;

    /**
     * Builds a new entry and copies all sixteen fields across one by one, sharing the String
     * references. A field added to the class must also be added here, or the copy keeps that
     * field's default value.
     */
    public static WaitlistEntry copy(WaitlistEntry other) {
        WaitlistEntry result = new WaitlistEntry();
        result.waitListID = other.waitListID;
        result.emailAddress = other.emailAddress;
        result.startDate = other.startDate;
        result.startTime = other.startTime;
        result.endDate = other.endDate;
        result.endTime = other.endTime;
        result.requestDT = other.requestDT;
        result.firstName = other.firstName;
        result.lastName = other.lastName;
        result.noPersons = other.noPersons;
        result.phoneNumber = other.phoneNumber;
        result.productID = other.productID;
        result.status = other.status;
        result.advance = other.advance;
        result.product = other.product;
        result.productColor = other.productColor;
        return result;
    }

    /**
     * Parses startDate, builds a formatter from the pattern held in the
     * medium_date_format_eee_mmm_dd_yyyy string resource, and passes both to
     * DateTimeUtils.getStartDate, whose result is returned unchanged.
     */
    public String getDisplayDate(Context context) {
        // LocalDate.parse expects ISO year-month-day text and throws on anything else, including a
        // null startDate.
        LocalDate startDateTime = LocalDate.parse(startDate);
        DateTimeFormatter format = DateTimeFormatter.ofPattern(context.getString(R.string.medium_date_format_eee_mmm_dd_yyyy));
        return DateTimeUtils.getStartDate(context, startDateTime, format);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order; the Parcel constructor must read them in
        // exactly this order, since a Parcel carries no field names and a mismatch shifts every
        // later value.
        dest.writeInt(this.waitListID);
        dest.writeString(this.emailAddress);
        dest.writeString(this.startDate);
        dest.writeString(this.startTime);
        dest.writeString(this.endDate);
        dest.writeString(this.endTime);
        dest.writeString(this.requestDT);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeInt(this.noPersons);
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.productID);
        dest.writeString(this.status);
        // The boolean advance travels as one byte, 1 for true and 0 for false, and is read back as
        // true for any non-zero byte.
        dest.writeByte(this.advance ? (byte) 1 : (byte) 0);
        dest.writeString(this.product);
        dest.writeString(this.productColor);
    }

    /**
     * No-argument constructor used by copy, which then fills every field; until fields are set,
     * ints are 0, advance is false and strings are null.
     */
    public WaitlistEntry() {
    }

    protected WaitlistEntry(Parcel in) {
        this.waitListID = in.readInt();
        this.emailAddress = in.readString();
        this.startDate = in.readString();
        this.startTime = in.readString();
        this.endDate = in.readString();
        this.endTime = in.readString();
        this.requestDT = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.noPersons = in.readInt();
        this.phoneNumber = in.readString();
        this.productID = in.readInt();
        this.status = in.readString();
        this.advance = in.readByte() != 0;
        this.product = in.readString();
        this.productColor = in.readString();
    }

    public static final Parcelable.Creator<WaitlistEntry> CREATOR = new Parcelable.Creator<WaitlistEntry>() {
        @Override
        public WaitlistEntry createFromParcel(Parcel source) {
            return new WaitlistEntry(source);
        }

        @Override
        public WaitlistEntry[] newArray(int size) {
            return new WaitlistEntry[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WaitlistEntry that = (WaitlistEntry) o;

        // The int and boolean fields are compared first, then each String field, where two nulls
        // count as equal and a null against text as unequal.
        if (waitListID != that.waitListID) return false;
        if (noPersons != that.noPersons) return false;
        if (productID != that.productID) return false;
        if (advance != that.advance) return false;
        if (emailAddress != null ? !emailAddress.equals(that.emailAddress) : that.emailAddress != null)
            return false;
        if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null)
            return false;
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)
            return false;
        if (endDate != null ? !endDate.equals(that.endDate) : that.endDate != null) return false;
        if (endTime != null ? !endTime.equals(that.endTime) : that.endTime != null) return false;
        if (requestDT != null ? !requestDT.equals(that.requestDT) : that.requestDT != null)
            return false;
        if (firstName != null ? !firstName.equals(that.firstName) : that.firstName != null)
            return false;
        if (lastName != null ? !lastName.equals(that.lastName) : that.lastName != null)
            return false;
        if (phoneNumber != null ? !phoneNumber.equals(that.phoneNumber) : that.phoneNumber != null)
            return false;
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (product != null ? !product.equals(that.product) : that.product != null) return false;
        return productColor != null ? productColor.equals(that.productColor) : that.productColor == null;

    }

    /**
     * Starts from waitListID and folds in each field with the multiply-by-31 chain, using 0 for
     * null strings and false; for example, with waitListID 5 and a null emailAddress, the first
     * two steps give 5 and then 155.
     */
    @Override
    public int hashCode() {
        int result = waitListID;
        result = 31 * result + (emailAddress != null ? emailAddress.hashCode() : 0);
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (requestDT != null ? requestDT.hashCode() : 0);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + noPersons;
        result = 31 * result + (phoneNumber != null ? phoneNumber.hashCode() : 0);
        result = 31 * result + productID;
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (advance ? 1 : 0);
        result = 31 * result + (product != null ? product.hashCode() : 0);
        result = 31 * result + (productColor != null ? productColor.hashCode() : 0);
        return result;
    }
}
