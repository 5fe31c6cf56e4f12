/*
 * Attaches the booking screen's views to fields of a BookingActivity and later detaches them. The
 * constructor looks up each view by its ID under the given source view, checks it against the
 * field's type and assigns it to the target. unbind sets each of those fields back to null and
 * drops the target. Construct it once the layout is in place and call unbind once, because a
 * second unbind throws.
 */
package com.belretor.advance.feature.bookings;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.belretor.advance.R;
import com.belretor.advance.view.FabSheet;

public class BookingActivity_ViewBinding<T extends BookingActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so null here means the binding has already been
   * released.
   */
  protected T target;

  /**
   * Each Utils.findRequiredViewAsType call fails when the ID is absent under source or the view is
   * not of the given class, and the quoted string names the field in that failure message. A new
   * bound field needs a line here and a matching null assignment in unbind.
   */
  public BookingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.txtSelectedDate = Utils.findRequiredViewAsType(source, R.id.txtSelectedDate, "field 'txtSelectedDate'", TextView.class);
    target.calendar = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'calendar'", MaterialCalendarView.class);
    target.btnNextDate = Utils.findRequiredViewAsType(source, R.id.btnNextDate, "field 'btnNextDate'", ImageButton.class);
    target.btnPrevDate = Utils.findRequiredViewAsType(source, R.id.btnPrevDate, "field 'btnPrevDate'", ImageButton.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.slidingTabs = Utils.findRequiredViewAsType(source, R.id.slidingTabs, "field 'slidingTabs'", TabLayout.class);
    // The three tab containers are bound only as ViewGroup, so the activity gets no more specific
    // layout type for them.
    target.tabActivity = Utils.findRequiredViewAsType(source, R.id.tabActivity, "field 'tabActivity'", ViewGroup.class);
    target.rvActivities = Utils.findRequiredViewAsType(source, R.id.rvActivities, "field 'rvActivities'", RecyclerView.class);
    target.txtActivityCounter = Utils.findRequiredViewAsType(source, R.id.txtActivityCounter, "field 'txtActivityCounter'", TextView.class);
    target.tabRentals = Utils.findRequiredViewAsType(source, R.id.tabRentals, "field 'tabRentals'", ViewGroup.class);
    target.rvRentals = Utils.findRequiredViewAsType(source, R.id.rvRentals, "field 'rvRentals'", RecyclerView.class);
    target.txtRentalCounter = Utils.findRequiredViewAsType(source, R.id.txtRentalCounter, "field 'txtRentalCounter'", TextView.class);
    target.rlNoConnectivity = Utils.findRequiredViewAsType(source, R.id.rlNoConnectivity, "field 'rlNoConnectivity'", RelativeLayout.class);
    target.llDashboard = Utils.findRequiredViewAsType(source, R.id.llDashboard, "field 'llDashboard'", LinearLayout.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.fabNewBooking = Utils.findRequiredViewAsType(source, R.id.fabNewBooking, "field 'fabNewBooking'", FabSheet.class);
    target.tabAll = Utils.findRequiredViewAsType(source, R.id.tabAll, "field 'tabAll'", ViewGroup.class);
    target.txtAllCounter = Utils.findRequiredViewAsType(source, R.id.txtAllCounter, "field 'txtAllCounter'", TextView.class);
    target.rvAll = Utils.findRequiredViewAsType(source, R.id.rvAll, "field 'rvAll'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Reads the field once into a local so that the check and all the clearing below act on the
    // same object.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtSelectedDate = null;
    target.calendar = null;
    target.btnNextDate = null;
    target.btnPrevDate = null;
    target.viewpager = null;
    target.slidingTabs = null;
    target.tabActivity = null;
    target.rvActivities = null;
    target.txtActivityCounter = null;
    target.tabRentals = null;
    target.rvRentals = null;
    target.txtRentalCounter = null;
    target.rlNoConnectivity = null;
    target.llDashboard = null;
    target.pbLoading = null;
    target.fabNewBooking = null;
    target.tabAll = null;
    target.txtAllCounter = null;
    target.rvAll = null;

    // Clearing the target last makes any later unbind call stop at the check above.
    this.target = null;
  }
}
