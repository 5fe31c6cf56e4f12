/*
 * Groups the booking-form requirements for five customer fields (address, comments, company name,
 * office notes and phone number), each held as a FieldRequirements, and carries them between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the five
 * fields in one fixed order, and CREATOR rebuilds instances through that constructor.
 */
package com.belretor.advance.business_model.booking.customer_info_recs;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerInfoRequirements implements Parcelable {

  public FieldRequirements address;

  public FieldRequirements comments;

  public FieldRequirements companyName;

  public FieldRequirements officeNotes;

  public FieldRequirements phoneNumber;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeParcelable records each nested object's class and data, or a null marker, so a field
    // left unset comes back as null.
    dest.writeParcelable(this.address, flags);
    dest.writeParcelable(this.comments, flags);
    dest.writeParcelable(this.companyName, flags);
    dest.writeParcelable(this.officeNotes, flags);
    dest.writeParcelable(this.phoneNumber, flags);
  }

  public CustomerInfoRequirements() {
  }

  protected CustomerInfoRequirements(Parcel in) {
    // Reads in writeToParcel's order; the class loader lets each read find
    // FieldRequirements.CREATOR.
    this.address = in.readParcelable(FieldRequirements.class.getClassLoader());
    this.comments = in.readParcelable(FieldRequirements.class.getClassLoader());
    this.companyName = in.readParcelable(FieldRequirements.class.getClassLoader());
    this.officeNotes = in.readParcelable(FieldRequirements.class.getClassLoader());
    this.phoneNumber = in.readParcelable(FieldRequirements.class.getClassLoader());
  }

  public static final Parcelable.Creator<CustomerInfoRequirements> CREATOR = new Parcelable.Creator<CustomerInfoRequirements>() {
    @Override
    public CustomerInfoRequirements createFromParcel(Parcel source) {
      return new CustomerInfoRequirements(source);
    }

    @Override
    public CustomerInfoRequirements[] newArray(int size) {
      return new CustomerInfoRequirements[size];
    }
  };
}
