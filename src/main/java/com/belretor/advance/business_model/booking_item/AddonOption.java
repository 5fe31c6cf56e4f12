/*
 * Describes one selectable add-on option with an id, label, price and a flag for showing the
 * price, and carries it as a Parcelable. equals and hashCode use all four fields, so two options
 * with the same values match even when they are separate objects. price travels through Java
 * serialization and showPrice as one byte.
 */
package com.belretor.advance.business_model.booking_item;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class AddonOption implements Parcelable {

  public long optionId;

  public String label;

  public BigDecimal price;

  public boolean showPrice;

  public AddonOption(long optionId, String label, BigDecimal price, boolean showPrice) {
    this.optionId = optionId;
    this.label = label;
    this.price = price;
    this.showPrice = showPrice;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AddonOption that = (AddonOption) o;

    if (optionId != that.optionId) return false;
    if (showPrice != that.showPrice) return false;
    // label and price are dereferenced directly, so both must be non-null on this object.
    if (!label.equals(that.label)) return false;
    // BigDecimal.equals also compares scale, so prices 1.0 and 1.00 make options unequal.
    return price.equals(that.price);

  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into 32 bits by XORing its high and low halves; for an id with high half
    // 1 and low half 5 the start value is 4.
    int result = (int) (optionId ^ (optionId >>> 32));
    result = 31 * result + label.hashCode();
    // BigDecimal's hash also depends on scale, which keeps it consistent with the equals check
    // above.
    result = 31 * result + price.hashCode();
    result = 31 * result + (showPrice ? 1 : 0);
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.optionId);
    dest.writeString(this.label);
    // Serialization keeps the exact unscaled value and scale of the price.
    dest.writeSerializable(this.price);
    dest.writeByte(this.showPrice ? (byte) 1 : (byte) 0);
  }

  protected AddonOption(Parcel in) {
    this.optionId = in.readLong();
    this.label = in.readString();
    this.price = (BigDecimal) in.readSerializable();
    this.showPrice = in.readByte() != 0;
  }

  public static final Parcelable.Creator<AddonOption> CREATOR = new Parcelable.Creator<AddonOption>() {
    @Override
    public AddonOption createFromParcel(Parcel source) {
      return new AddonOption(source);
    }

    @Override
    public AddonOption[] newArray(int size) {
      return new AddonOption[size];
    }
  };
}
