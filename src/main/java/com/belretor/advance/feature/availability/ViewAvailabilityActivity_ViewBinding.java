/*
 * Uses Butter Knife's helpers to bind views from a layout root to fields of a
 * ViewAvailabilityActivity and to wire five click handlers to its methods. The constructor looks
 * up each required view by id and fails if one is missing or has the wrong type. unbind clears
 * those fields and listeners so the activity no longer holds the views, and it may run only once.
 */
package com.belretor.advance.feature.availability;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.R;
import com.belretor.advance.view.StateAnimationButton;

public class ViewAvailabilityActivity_ViewBinding<T extends ViewAvailabilityActivity> implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind finds null and throws.
   */
  protected T target;

  /**
   * Clickable views are kept so unbind can remove their listeners.
   */
  private View checkinAllView;

  private View notesSaveView;

  private View newBookingView;

  private View editDetailsView;

  private View deleteAvailabilityView;

  public ViewAvailabilityActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted text names the field in that error.
    target.txtReserved = Utils.findRequiredViewAsType(source, R.id.txtReserved, "field 'txtReserved'", TextView.class);
    target.txtCheckins = Utils.findRequiredViewAsType(source, R.id.txtCheckins, "field 'txtCheckins'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.txtGuides = Utils.findRequiredViewAsType(source, R.id.txtGuides, "field 'txtGuides'", TextView.class);
    // This field's layout id is txtPendingBookings, which differs from its name.
    target.txtBookingsCounter = Utils.findRequiredViewAsType(source, R.id.txtPendingBookings, "field 'txtBookingsCounter'", TextView.class);
    target.bookingsLayout = Utils.findRequiredViewAsType(source, R.id.activity_bookings_list, "field 'bookingsLayout'", LinearLayout.class);
    target.pbBookings = Utils.findRequiredViewAsType(source, R.id.pb_progress_bar_det_act_list, "field 'pbBookings'", ProgressBar.class);
    // Looked up once, then cast, stored for unbind, and given a listener that calls checkinAll on
    // the activity.
    view = Utils.findRequiredView(source, R.id.txtCheckinAll, "field 'txtCheckinAll' and method 'checkinAll'");
    target.txtCheckinAll = Utils.castView(view, R.id.txtCheckinAll, "field 'txtCheckinAll'", TextView.class);
    checkinAllView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkinAll();
      }
    });
    target.etNotes = Utils.findRequiredViewAsType(source, R.id.etNotes, "field 'etNotes'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnNotesSave, "field 'btnNotesSave' and method 'onSaveNotes'");
    target.btnNotesSave = Utils.castView(view, R.id.btnNotesSave, "field 'btnNotesSave'", StateAnimationButton.class);
    notesSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveNotes();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_new_booking, "field 'fabNewBooking' and method 'newBooking'");
    target.fabNewBooking = Utils.castView(view, R.id.fab_new_booking, "field 'fabNewBooking'", FloatingActionButton.class);
    newBookingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newBooking();
      }
    });
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitle, "field 'subtitle'", TextView.class);
    // btnEdit and btnDelete have click bindings only and no target field. Their views are held
    // just so unbind can reach them.
    view = Utils.findRequiredView(source, R.id.btnEdit, "method 'editDetails'");
    editDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editDetails();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'deleteAvailability'");
    deleteAvailabilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteAvailability();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtReserved = null;
    target.txtCheckins = null;
    target.txtTime = null;
    target.txtGuides = null;
    target.txtBookingsCounter = null;
    target.bookingsLayout = null;
    target.pbBookings = null;
    target.txtCheckinAll = null;
    target.etNotes = null;
    target.btnNotesSave = null;
    target.fabNewBooking = null;
    target.subtitle = null;

    // Listeners are removed through the stored views, because the target's fields are already null
    // and two of these views never had fields.
    checkinAllView.setOnClickListener(null);
    checkinAllView = null;
    notesSaveView.setOnClickListener(null);
    notesSaveView = null;
    newBookingView.setOnClickListener(null);
    newBookingView = null;
    editDetailsView.setOnClickListener(null);
    editDetailsView = null;
    deleteAvailabilityView.setOnClickListener(null);
    deleteAvailabilityView = null;

    // Clearing target last marks this binding as spent.
    this.target = null;
  }
}
