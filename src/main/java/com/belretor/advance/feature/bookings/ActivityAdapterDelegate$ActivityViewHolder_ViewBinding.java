/*
 * Fills the seven view fields of an ActivityViewHolder from its row layout and clears them again
 * in unbind(). No click handlers are bound here.
 */
package com.belretor.advance.feature.bookings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

/**
 * Kept until unbind(), which uses null to refuse a second call.
 */
public class ActivityAdapterDelegate$ActivityViewHolder_ViewBinding<T extends ActivityAdapterDelegate.ActivityViewHolder> implements Unbinder {
  protected T target;

  public ActivityAdapterDelegate$ActivityViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // color stays a plain View because only its background is set. The others are cast to
    // TextView, and a missing id or wrong type throws an IllegalStateException naming the field.
    target.color = Utils.findRequiredView(source, R.id.dashboard_activity_color, "field 'color'");
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.dashboard_activity_time, "field 'txtTime'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.dashboard_activity_name, "field 'txtName'", TextView.class);
    target.txtSubtitle = Utils.findRequiredViewAsType(source, R.id.dashboard_activity_subtitle, "field 'txtSubtitle'", TextView.class);
    target.txtReserved = Utils.findRequiredViewAsType(source, R.id.dashboard_activity_reserved, "field 'txtReserved'", TextView.class);
    target.txtCheckins = Utils.findRequiredViewAsType(source, R.id.dashboard_activity_checkins, "field 'txtCheckins'", TextView.class);
    target.txtGuides = Utils.findRequiredViewAsType(source, R.id.dashboard_activity_guides, "field 'txtGuides'", TextView.class);
  }

  /**
   * Nulls every field so the holder stops referencing the row's views.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because the first one sets target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.color = null;
    target.txtTime = null;
    target.txtName = null;
    target.txtSubtitle = null;
    target.txtReserved = null;
    target.txtCheckins = null;
    target.txtGuides = null;

    this.target = null;
  }
}
