/*
 * Holds one scheduled activity slot (capacity and booking counts, start and end times,
 * availability id, blocked flag, notes, product, guides and display text) and carries it between
 * Android components as a Parcelable. The two label getters prefer an explicit label and otherwise
 * build text from the times through DateTimeUtils. writeToParcel and the Parcel constructor must
 * handle the fourteen fields in the same order, and CREATOR rebuilds instances through that
 * constructor. equals and hashCode cover the same fields, with a null field equal only to null.
 */
package com.belretor.advance.business_model.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.belretor.advance.business_model.Guide;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;

public class ZoziActivityInfo implements Parcelable {

  public Integer maxPersons;

  public Integer minPersons;

  public Integer available;

  public Integer reserved;

  public Integer checkedIn;

  public LocalDateTime startTime;

  public LocalDateTime endTime;

  public Long availabilityId;

  public Boolean isBlocked;

  public String notes;

  public Product product;

  /**
   * Starts as an empty list, so a freshly built instance has a list to add guides to; reading from
   * a parcel replaces it.
   */
  public List<Guide> guides = new ArrayList<>();

  public String label;

  public String activitySubtitle;

  public String getLabelOrFullTimeBounds() {
    // A non-null label wins even if it is empty; otherwise both startTime and endTime go to the
    // formatter.
    return label != null ? label : DateTimeUtils.getFullDateTimeBounds(startTime, endTime);
  }

  public String getLabelOrStartTime() {
    // Whatever case formatTime returns is lower-cased here; when label is null, startTime must be
    // non-null.
    return label != null ? label : DateTimeUtils.formatTime(startTime.toLocalTime()).toLowerCase();
  }

  public Boolean isSoldOut() {
    // Sold out only when available is exactly zero, so a negative count does not count as sold
    // out; available must be non-null or the call throws NullPointerException.
    return available.equals(0);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue tags each boxed value with its type, so null counts and flags survive the round
    // trip; the write order here must match the Parcel constructor's read order.
    dest.writeValue(this.maxPersons);
    dest.writeValue(this.minPersons);
    dest.writeValue(this.available);
    dest.writeValue(this.reserved);
    dest.writeValue(this.checkedIn);
    // Both times go through Java serialization, and the constructor casts them back from the same
    // slots.
    dest.writeSerializable(this.startTime);
    dest.writeSerializable(this.endTime);
    dest.writeValue(this.availabilityId);
    dest.writeValue(this.isBlocked);
    dest.writeString(this.notes);
    dest.writeParcelable(this.product, flags);
    // Writes the list size and then each Guide's own parcel data, which createTypedArrayList reads
    // back with Guide.CREATOR.
    dest.writeTypedList(guides);
    dest.writeString(this.label);
    dest.writeString(this.activitySubtitle);
  }

  public ZoziActivityInfo() {
  }

  /**
   * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
   * every later read onto the wrong field.
   */
  protected ZoziActivityInfo(Parcel in) {
    this.maxPersons = (Integer) in.readValue(Integer.class.getClassLoader());
    this.minPersons = (Integer) in.readValue(Integer.class.getClassLoader());
    this.available = (Integer) in.readValue(Integer.class.getClassLoader());
    this.reserved = (Integer) in.readValue(Integer.class.getClassLoader());
    this.checkedIn = (Integer) in.readValue(Integer.class.getClassLoader());
    this.startTime = (LocalDateTime) in.readSerializable();
    this.endTime = (LocalDateTime) in.readSerializable();
    this.availabilityId = (Long) in.readValue(Long.class.getClassLoader());
    this.isBlocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
    this.notes = in.readString();
    // Product's class loader lets readParcelable find the CREATOR named in the parcel.
    this.product = in.readParcelable(Product.class.getClassLoader());
    this.guides = in.createTypedArrayList(Guide.CREATOR);
    this.label = in.readString();
    this.activitySubtitle = in.readString();
  }

  /**
   * Android looks up this static CREATOR to rebuild instances; newArray backs typed array reads.
   */
  public static final Parcelable.Creator<ZoziActivityInfo> CREATOR = new Parcelable.Creator<ZoziActivityInfo>() {
    @Override
    public ZoziActivityInfo createFromParcel(Parcel source) {
      return new ZoziActivityInfo(source);
    }

    @Override
    public ZoziActivityInfo[] newArray(int size) {
      return new ZoziActivityInfo[size];
    }
  };

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ZoziActivityInfo that = (ZoziActivityInfo) o;

    // Each check compares a non-null field with equals, and treats a null field as matching only
    // another null.
    if (maxPersons != null ? !maxPersons.equals(that.maxPersons) : that.maxPersons != null)
      return false;
    if (minPersons != null ? !minPersons.equals(that.minPersons) : that.minPersons != null)
      return false;
    if (available != null ? !available.equals(that.available) : that.available != null)
      return false;
    if (reserved != null ? !reserved.equals(that.reserved) : that.reserved != null) return false;
    if (checkedIn != null ? !checkedIn.equals(that.checkedIn) : that.checkedIn != null)
      return false;
    if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)
      return false;
    if (endTime != null ? !endTime.equals(that.endTime) : that.endTime != null) return false;
    if (availabilityId != null ? !availabilityId.equals(that.availabilityId) : that.availabilityId != null)
      return false;
    if (isBlocked != null ? !isBlocked.equals(that.isBlocked) : that.isBlocked != null)
      return false;
    if (notes != null ? !notes.equals(that.notes) : that.notes != null) return false;
    if (product != null ? !product.equals(that.product) : that.product != null) return false;
    // List.equals compares guides by position, so the same guides in a different order make the
    // objects unequal.
    if (guides != null ? !guides.equals(that.guides) : that.guides != null) return false;
    if (label != null ? !label.equals(that.label) : that.label != null) return false;
    return activitySubtitle != null ? activitySubtitle.equals(that.activitySubtitle) : that.activitySubtitle == null;

  }

  @Override
  public int hashCode() {
    // Starts from the first field's hash and, for each further field, multiplies by 31 before
    // adding its hash, with null adding 0; it covers the same fields as equals so equal objects
    // hash alike.
    int result = maxPersons != null ? maxPersons.hashCode() : 0;
    result = 31 * result + (minPersons != null ? minPersons.hashCode() : 0);
    result = 31 * result + (available != null ? available.hashCode() : 0);
    result = 31 * result + (reserved != null ? reserved.hashCode() : 0);
    result = 31 * result + (checkedIn != null ? checkedIn.hashCode() : 0);
    result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
    result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
    result = 31 * result + (availabilityId != null ? availabilityId.hashCode() : 0);
    result = 31 * result + (isBlocked != null ? isBlocked.hashCode() : 0);
    result = 31 * result + (notes != null ? notes.hashCode() : 0);
    result = 31 * result + (product != null ? product.hashCode() : 0);
    result = 31 * result + (guides != null ? guides.hashCode() : 0);
    result = 31 * result + (label != null ? label.hashCode() : 0);
    result = 31 * result + (activitySubtitle != null ? activitySubtitle.hashCode() : 0);
    return result;
  }
}
