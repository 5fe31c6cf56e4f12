/*
 * Connects a rental row's views to its BookingViewHolder. The constructor looks up each required
 * view by id in the inflated row and stores it in the matching holder field, throwing if a view is
 * missing or has the wrong type. unbind clears those fields and the target so the row views are no
 * longer held, and it can succeed only once.
 */
package com.belretor.advance.feature.bookings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class RentalsAdapterDelegate$BookingViewHolder_ViewBinding<T extends RentalsAdapterDelegate.BookingViewHolder> implements Unbinder {
  /**
   * Kept so unbind can clear the same holder it filled; set to null once unbinding is done.
   */
  protected T target;

  public RentalsAdapterDelegate$BookingViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.txtRenterName = Utils.findRequiredViewAsType(source, R.id.txtRenterName, "field 'txtRenterName'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.txtDuration = Utils.findRequiredViewAsType(source, R.id.txtDuration, "field 'txtDuration'", TextView.class);
    target.txtRentedObj = Utils.findRequiredViewAsType(source, R.id.txtRentedObj, "field 'txtRentedObj'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.txtWaivers = Utils.findRequiredViewAsType(source, R.id.txtWaivers, "field 'txtWaivers'", TextView.class);
    // Looked up without a type check, since the holder field is a plain View used only for its
    // background colour.
    target.color = Utils.findRequiredView(source, R.id.color, "field 'color'");
    target.bookingType = Utils.findRequiredViewAsType(source, R.id.bookingType, "field 'bookingType'", TextView.class);
    target.noPersons = Utils.findRequiredViewAsType(source, R.id.noPersons, "field 'noPersons'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, because the last line of a successful
    // unbind clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtRenterName = null;
    target.txtTime = null;
    target.txtDuration = null;
    target.txtRentedObj = null;
    target.txtStatus = null;
    target.txtWaivers = null;
    target.color = null;
    target.bookingType = null;
    target.noPersons = null;

    this.target = null;
  }
}
