/*
 * Holds two text settings for one customer field, a checkout value and a merchant booking-form
 * value, and derives from the latter whether the field is shown and whether it is required. Both
 * strings are parcelled in order, and CREATOR uses the private Parcel constructor.
 */
package com.belretor.advance.business_model.booking.customer_info_recs;

import android.os.Parcel;
import android.os.Parcelable;

public class FieldRequirements implements Parcelable {

  public String checkout;

  public String merchantBookingForm;

  public boolean displayInBooking() {
    // Any value but "no" in any case shows the field, for example "Required" or any other text;
    // merchantBookingForm must be non-null.
    return !merchantBookingForm.equalsIgnoreCase("no");
  }

  public boolean requiredInBooking() {
    // Only "required" in any case counts, so a displayed field is not always a required one.
    return merchantBookingForm.equalsIgnoreCase("required");
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.checkout);
    dest.writeString(this.merchantBookingForm);
  }

  public FieldRequirements() {
  }

  private FieldRequirements(Parcel in) {
    this.checkout = in.readString();
    this.merchantBookingForm = in.readString();
  }

  public static final Parcelable.Creator<FieldRequirements> CREATOR = new Parcelable.Creator<FieldRequirements>() {
    @Override
    public FieldRequirements createFromParcel(Parcel source) {
      return new FieldRequirements(source);
    }

    @Override
    public FieldRequirements[] newArray(int size) {
      return new FieldRequirements[size];
    }
  };
}
