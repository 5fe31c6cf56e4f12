/*
 * Connects a BookingItemHolder's nine view fields to the views with matching ids inside a row's
 * source view, and clears them again later. The constructor looks up each view by id. Unbind nulls
 * every field and then the stored target, so a second unbind call finds no target and throws
 * IllegalStateException.
 */
package com.belretor.advance.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class BookingSearchAdapter$BookingItemHolder_ViewBinding<T extends BookingSearchAdapter.BookingItemHolder> implements Unbinder {
  protected T target;

  public BookingSearchAdapter$BookingItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // bookingColor is looked up as a plain View, while the other eight are also checked to be
    // TextViews. The quoted string names the field in the error raised when an id is missing.
    target.bookingColor = Utils.findRequiredView(source, R.id.color, "field 'bookingColor'");
    target.customer = Utils.findRequiredViewAsType(source, R.id.main_info, "field 'customer'", TextView.class);
    target.noPersons = Utils.findRequiredViewAsType(source, R.id.no_persons, "field 'noPersons'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.bookingCode = Utils.findRequiredViewAsType(source, R.id.booking_code, "field 'bookingCode'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bookingColor = null;
    target.customer = null;
    target.noPersons = null;
    target.date = null;
    target.productName = null;
    target.time = null;
    target.status = null;
    target.bookingCode = null;
    target.duration = null;

    this.target = null;
  }
}
