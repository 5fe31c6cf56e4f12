/*
 * Models an add-on with an id, a name, a scope (the whole booking or one booking item), its
 * options, a required flag and the currently chosen option, and carries it as a Parcelable.
 * makeCopy gives an independent object, so changing the copy's options or selection leaves the
 * source untouched. The scope is parcelled as its enum ordinal with -1 for null, and the Parcel
 * constructor reads fields back in write order.
 */
package com.belretor.advance.business_model.booking_item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

public class Addon implements Parcelable {

  public enum AddonScope {
    BOOKING, BOOKING_ITEM
  }

  public long addonId;

  public String name;

  public AddonScope scope;

  public List<AddonOption> options;

  public boolean required = false;

  /**
   * Starts null, meaning no option chosen yet.
   */
  public AddonOption selectedOption = null;

  public Addon(long addonId, String name) {
    this.addonId = addonId;
    this.name = name;
    // Options start as the immutable empty list, so callers must assign a new list rather than add
    // to this one.
    this.options = Collections.emptyList();
  }

  // Deep copy through a JSON round trip.
  public Addon makeCopy() {
    Gson gson = new Gson();
    return gson.fromJson(gson.toJson(this), Addon.class);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.addonId);
    dest.writeString(this.name);
    // Encodes BOOKING as 0, BOOKING_ITEM as 1 and null as -1; reordering the enum constants
    // changes what parcelled values mean.
    dest.writeInt(this.scope == null ? -1 : this.scope.ordinal());
    dest.writeTypedList(this.options);
    dest.writeByte(this.required ? (byte) 1 : (byte) 0);
    dest.writeParcelable(this.selectedOption, flags);
  }

  protected Addon(Parcel in) {
    this.addonId = in.readLong();
    this.name = in.readString();
    int tmpScope = in.readInt();
    // Maps -1 back to null and any other number to the constant at that ordinal.
    this.scope = tmpScope == -1 ? null : AddonScope.values()[tmpScope];
    this.options = in.createTypedArrayList(AddonOption.CREATOR);
    // Written as 1 or 0, and any non-zero byte reads as true.
    this.required = in.readByte() != 0;
    this.selectedOption = in.readParcelable(AddonOption.class.getClassLoader());
  }

  public static final Creator<Addon> CREATOR = new Creator<Addon>() {
    @Override
    public Addon createFromParcel(Parcel source) {
      return new Addon(source);
    }

    @Override
    public Addon[] newArray(int size) {
      return new Addon[size];
    }
  };
}
