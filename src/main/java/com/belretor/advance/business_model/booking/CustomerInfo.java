/*
 * Holds a booking customer's name, contact details and postal address so they can be passed
 * between Android components as a Parcelable. Callers set the public fields directly,
 * writeToParcel flattens them, and CREATOR rebuilds an instance through the protected Parcel
 * constructor.
 */
package com.belretor.advance.business_model.booking;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The booking's customer. Every field is a nullable String; the Parcel constructor reads them in
 * the order writeToParcel writes them.
 */
public class CustomerInfo implements Parcelable {

    public String firstName;
    public String lastName;
    public String email;
    public String phone;
    public String companyName;
    public String address1;
    public String address2;
    public String city;
    public String postalCode;
    public String country;

    /**
     * 0 means the parcel holds no file descriptors, since all ten fields are plain strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be written here and read in the Parcel constructor at the same position. If
     * only one side changes, every later read shifts by one slot and values land in the wrong
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.companyName);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.city);
        dest.writeString(this.postalCode);
        dest.writeString(this.country);
    }

    /**
     * Leaves every field null until callers assign it.
     */
    public CustomerInfo() {
    }

    /**
     * A parcel holds no field names, so only the read position decides which value each field
     * gets.
     */
    protected CustomerInfo(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.companyName = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.city = in.readString();
        this.postalCode = in.readString();
        this.country = in.readString();
    }

    /**
     * Android finds this static field by name when it unparcels the class, and newArray lets it
     * build typed arrays.
     */
    public static final Parcelable.Creator<CustomerInfo> CREATOR = new Parcelable.Creator<CustomerInfo>() {
        @Override
        public CustomerInfo createFromParcel(Parcel source) {
            return new CustomerInfo(source);
        }

        @Override
        public CustomerInfo[] newArray(int size) {
            return new CustomerInfo[size];
        }
    };
}
