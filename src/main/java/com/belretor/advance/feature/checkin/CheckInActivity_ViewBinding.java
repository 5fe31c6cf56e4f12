/*
 * Connects CheckInActivity's three LinearLayout fields to views found inside a given root view,
 * and clears them again on unbind.
 */
package com.belretor.advance.feature.checkin;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class CheckInActivity_ViewBinding<T extends CheckInActivity> implements Unbinder {
  protected T target;

  public CheckInActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view, or one that is not a LinearLayout, makes the lookup throw, with the quoted
    // field name in the message.
    target.sectionCheckedIn = Utils.findRequiredViewAsType(source, R.id.section_checked_in, "field 'sectionCheckedIn'", LinearLayout.class);
    target.activeTicketsList = Utils.findRequiredViewAsType(source, R.id.active_tickets_list, "field 'activeTicketsList'", LinearLayout.class);
    target.checkedInTicketsList = Utils.findRequiredViewAsType(source, R.id.checked_in_tickets_list, "field 'checkedInTicketsList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sectionCheckedIn = null;
    target.activeTicketsList = null;
    target.checkedInTicketsList = null;

    this.target = null;
  }
}
