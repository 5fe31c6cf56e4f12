/*
 * Binds CreateBookingItemActivity's view fields to widgets found under the source view, and wires
 * the cancel text to the activity's removeBookingItem handler. The constructor looks up each id,
 * and an id that is missing or holds the wrong widget type fails the whole binding. Unbind nulls
 * every bound field, detaches the click listener and clears target, so a second unbind throws.
 * Until unbind runs, the binding keeps a reference to the activity.
 */
package com.belretor.advance.feature.create_booking_item;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.R;
import com.belretor.advance.view.ImprovedStepperView;

public class CreateBookingItemActivity_ViewBinding<T extends CreateBookingItemActivity> implements Unbinder {
  /**
   * Null once unbind has run; unbind uses that as its already-cleared marker.
   */
  protected T target;

  /**
   * Keeps the cancel view itself so unbind can remove its listener after target.txtCancel has
   * already been nulled.
   */
  private View txtCancelView;

  public CreateBookingItemActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is not
    // the given class, and the message uses the quoted field description.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", FrameLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    // Lookups go by resource id, not field name: this field is bound to
    // panel_activity_time_points, and the rental and hourly panels follow the same pattern.
    target.panelActivityTimeBoundaries = Utils.findRequiredViewAsType(source, R.id.panel_activity_time_points, "field 'panelActivityTimeBoundaries'", LinearLayout.class);
    target.txtBookingItemActivityDate = Utils.findRequiredViewAsType(source, R.id.txt_booking_item_activity_date, "field 'txtBookingItemActivityDate'", TextView.class);
    target.txtBookingItemActivityTime = Utils.findRequiredViewAsType(source, R.id.txt_booking_item_activity_time, "field 'txtBookingItemActivityTime'", TextView.class);
    target.listActivityTimes = Utils.findRequiredViewAsType(source, R.id.list_activity_times, "field 'listActivityTimes'", LinearLayout.class);
    target.panelRentalTimeBoundaries = Utils.findRequiredViewAsType(source, R.id.panel_rental_time_points, "field 'panelRentalTimeBoundaries'", LinearLayout.class);
    target.txtBookingItemRentalStartDate = Utils.findRequiredViewAsType(source, R.id.txt_booking_item_rental_start_date, "field 'txtBookingItemRentalStartDate'", TextView.class);
    target.txtBookingItemRentalEndDate = Utils.findRequiredViewAsType(source, R.id.txt_booking_item_rental_end_date, "field 'txtBookingItemRentalEndDate'", TextView.class);
    target.panelHourlyRentalBoundaries = Utils.findRequiredViewAsType(source, R.id.panel_hourly_rental_time_points, "field 'panelHourlyRentalBoundaries'", LinearLayout.class);
    target.txtBookingItemHourlyRentalDate = Utils.findRequiredViewAsType(source, R.id.txt_booking_item_hourly_rental_date, "field 'txtBookingItemHourlyRentalDate'", TextView.class);
    target.txtBookingItemHourlyRentalTime = Utils.findRequiredViewAsType(source, R.id.txt_booking_item_hourly_rental_time, "field 'txtBookingItemHourlyRentalTime'", TextView.class);
    target.txtBookingItemHourlyRentalDuration = Utils.findRequiredViewAsType(source, R.id.txt_booking_item_hourly_rental_duration, "field 'txtBookingItemHourlyRentalDuration'", TextView.class);
    target.listRentalTimes = Utils.findRequiredViewAsType(source, R.id.list_rental_times, "field 'listRentalTimes'", LinearLayout.class);
    target.listRentalDurations = Utils.findRequiredViewAsType(source, R.id.list_rental_durations, "field 'listRentalDurations'", LinearLayout.class);
    // Bound as a plain View, so any widget type at this id is accepted.
    target.disableLayer = Utils.findRequiredView(source, R.id.disable_layer, "field 'disableLayer'");
    target.personCategoriesLayout = Utils.findRequiredViewAsType(source, R.id.person_categories_layout, "field 'personCategoriesLayout'", LinearLayout.class);
    target.panelUnits = Utils.findRequiredViewAsType(source, R.id.panel_units, "field 'panelUnits'", LinearLayout.class);
    target.unitsLayout = Utils.findRequiredViewAsType(source, R.id.units_layout, "field 'unitsLayout'", LinearLayout.class);
    // Must be an ImprovedStepperView; any other widget at units_stepper fails the binding.
    target.unitsStepperView = Utils.findRequiredViewAsType(source, R.id.units_stepper, "field 'unitsStepperView'", ImprovedStepperView.class);
    target.txtPerUnitPrice = Utils.findRequiredViewAsType(source, R.id.txt_booking_item_per_unit, "field 'txtPerUnitPrice'", TextView.class);
    target.unitsListLayout = Utils.findRequiredViewAsType(source, R.id.units_list_layout, "field 'unitsListLayout'", LinearLayout.class);
    target.addonsLayout = Utils.findRequiredViewAsType(source, R.id.addons_layout, "field 'addonsLayout'", LinearLayout.class);
    target.globalAddonsLayout = Utils.findRequiredViewAsType(source, R.id.global_addons_layout, "field 'globalAddonsLayout'", LinearLayout.class);
    target.questionsLayout = Utils.findRequiredViewAsType(source, R.id.questions_layout, "field 'questionsLayout'", LinearLayout.class);
    target.panelSubtotal = Utils.findRequiredViewAsType(source, R.id.panel_subtotal, "field 'panelSubtotal'", LinearLayout.class);
    target.txtSubtotal = Utils.findRequiredViewAsType(source, R.id.txt_subtotal, "field 'txtSubtotal'", TextView.class);
    // Looked up once and used for both the field and the listener; the description names both, so
    // a missing id reports the field and the method together.
    view = Utils.findRequiredView(source, R.id.txt_cancel, "field 'txtCancel' and method 'removeBookingItem'");
    // castView applies the TextView type check that findRequiredViewAsType does for the other
    // fields.
    target.txtCancel = Utils.castView(view, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
    txtCancelView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself, so
    // a fast double tap calls removeBookingItem only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the final constructor parameter, not this.target, so the call still reaches the
        // activity after unbind nulls the field; removing the listener in unbind is what stops it.
        target.removeBookingItem();
      }
    });
  }

  /**
   * Safe to call only once; afterwards the activity no longer holds references to its views.
   */
  @Override public void unbind() {
    T target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared in the same order they were bound; any field bound in the constructor
    // needs a matching null here.
    target.mainLayout = null;
    target.progress = null;
    target.panelActivityTimeBoundaries = null;
    target.txtBookingItemActivityDate = null;
    target.txtBookingItemActivityTime = null;
    target.listActivityTimes = null;
    target.panelRentalTimeBoundaries = null;
    target.txtBookingItemRentalStartDate = null;
    target.txtBookingItemRentalEndDate = null;
    target.panelHourlyRentalBoundaries = null;
    target.txtBookingItemHourlyRentalDate = null;
    target.txtBookingItemHourlyRentalTime = null;
    target.txtBookingItemHourlyRentalDuration = null;
    target.listRentalTimes = null;
    target.listRentalDurations = null;
    target.disableLayer = null;
    target.personCategoriesLayout = null;
    target.panelUnits = null;
    target.unitsLayout = null;
    target.unitsStepperView = null;
    target.txtPerUnitPrice = null;
    target.unitsListLayout = null;
    target.addonsLayout = null;
    target.globalAddonsLayout = null;
    target.questionsLayout = null;
    target.panelSubtotal = null;
    target.txtSubtotal = null;
    target.txtCancel = null;

    // target.txtCancel is already null, so the stored view is the only way left to reach the
    // listener.
    txtCancelView.setOnClickListener(null);
    txtCancelView = null;

    // Cleared last, so a throw in any earlier step leaves target set and the binding counts as
    // still bound.
    this.target = null;
  }
}
