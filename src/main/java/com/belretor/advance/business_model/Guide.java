/*
 * Carries one named person's assignment and availability record for a product: ids, name, start
 * and end times as strings, a status and a selection flag. It is passed between Android components
 * as a Parcel, so writeToParcel and the Parcel constructor must handle the fields in the same
 * order. Two helpers split name on whitespace to build short display forms. equals and hashCode
 * compare every field.
 */
package com.belretor.advance.business_model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Guide implements Parcelable {

    public Integer assignmentId;
    public Integer availabilityID;
    public String endDateTime;
    public String name;
    public Integer productID;
    public String productName;
    public String startDateTime;
    public Status status;
    public Long userID;
    /**
     * Starts false for new objects, but a null written through writeValue reads back as null.
     */
    public Boolean isSelected = false;

    /**
     * Keeps the first whitespace-separated word whole and shortens each later word to its first
     * letter and a period, e.g. "Mary Ann Smith" gives "Mary A. S.". name must be non-null,
     * because split is called on it directly.
     */
    public String getNameAndInitials() {
        StringBuilder strBldr = new StringBuilder();

        String nameFirstLast[] = name.split("\\s+");
        for (int i = 0; i < nameFirstLast.length; i++) {
            if (i == 0) {
                strBldr.append(nameFirstLast[i]);
            } else {
                strBldr.append(" ").append(nameFirstLast[i].charAt(0)).append(".");
            }
        }
        return strBldr.toString();
    }

    /**
     * Upper-cases the first letter of each word, e.g. "mary ann smith" gives "MAS". Empty parts
     * are skipped, such as the leading one that split returns for a name starting with whitespace.
     * The capacity of 2 is only a starting size.
     */
    public String getInitials() {
        StringBuilder strBldr = new StringBuilder(2);

        String nameFirstLast[] = name.split("\\s+");
        for (String aNameFirstLast : nameFirstLast) {
            if (!TextUtils.isEmpty(aNameFirstLast)) strBldr.append(aNameFirstLast.toUpperCase().charAt(0));
        }
        return strBldr.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed numbers and the flag go through writeValue, so null survives the round trip, and
        // each field must sit in the position the Parcel constructor reads it from.
        dest.writeValue(this.assignmentId);
        dest.writeValue(this.availabilityID);
        dest.writeString(this.endDateTime);
        dest.writeString(this.name);
        dest.writeValue(this.productID);
        dest.writeString(this.productName);
        dest.writeString(this.startDateTime);
        // The status travels as its ordinal, with -1 for null, and the reader uses it to index
        // Status.values(), so reordering the enum constants changes what a stored number means.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeValue(this.userID);
        dest.writeValue(this.isSelected);
    }

    public Guide() {
    }

    protected Guide(Parcel in) {
        this.assignmentId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.availabilityID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.endDateTime = in.readString();
        this.name = in.readString();
        this.productID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.productName = in.readString();
        this.startDateTime = in.readString();
        int tmpStatus = in.readInt();
        // -1 restores null; any other number is an index into the current Status constants.
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        this.userID = (Long) in.readValue(Long.class.getClassLoader());
        this.isSelected = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<Guide> CREATOR = new Parcelable.Creator<Guide>() {
        @Override
        public Guide createFromParcel(Parcel source) {
            return new Guide(source);
        }

        @Override
        public Guide[] newArray(int size) {
            return new Guide[size];
        }
    };

    public enum Status {
        AVAILABLE, UNAVAILABLE, ASSIGNED
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Guide guide = (Guide) o;

        if (assignmentId != null ? !assignmentId.equals(guide.assignmentId) : guide.assignmentId != null)
            return false;
        if (availabilityID != null ? !availabilityID.equals(guide.availabilityID) : guide.availabilityID != null)
            return false;
        if (endDateTime != null ? !endDateTime.equals(guide.endDateTime) : guide.endDateTime != null)
            return false;
        if (name != null ? !name.equals(guide.name) : guide.name != null) return false;
        if (productID != null ? !productID.equals(guide.productID) : guide.productID != null)
            return false;
        if (productName != null ? !productName.equals(guide.productName) : guide.productName != null)
            return false;
        if (startDateTime != null ? !startDateTime.equals(guide.startDateTime) : guide.startDateTime != null)
            return false;
        if (status != guide.status) return false;
        if (userID != null ? !userID.equals(guide.userID) : guide.userID != null) return false;
        return isSelected != null ? isSelected.equals(guide.isSelected) : guide.isSelected == null;
    }

    @Override
    public int hashCode() {
        int result = assignmentId != null ? assignmentId.hashCode() : 0;
        result = 31 * result + (availabilityID != null ? availabilityID.hashCode() : 0);
        result = 31 * result + (endDateTime != null ? endDateTime.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (productID != null ? productID.hashCode() : 0);
        result = 31 * result + (productName != null ? productName.hashCode() : 0);
        result = 31 * result + (startDateTime != null ? startDateTime.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (userID != null ? userID.hashCode() : 0);
        result = 31 * result + (isSelected != null ? isSelected.hashCode() : 0);
        return result;
    }

}
