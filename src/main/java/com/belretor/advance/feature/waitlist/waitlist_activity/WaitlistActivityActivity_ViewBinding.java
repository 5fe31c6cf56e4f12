/*
 * Connects WaitlistActivityActivity's view fields and click methods to the views inside source.
 * The constructor looks up each view by id, casts it to the field's type and gives each clickable
 * view a listener that calls the matching target method, keeping those clickable views so unbind
 * can detach their listeners. unbind clears the target's view fields, removes the listeners and
 * drops the target, after which a second call throws IllegalStateException.
 */
package com.belretor.advance.feature.waitlist.waitlist_activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.R;
import com.belretor.advance.view.ImprovedStepperView;

public class WaitlistActivityActivity_ViewBinding<T extends WaitlistActivityActivity> implements Unbinder {
  protected T target;

  private View timeSliderView;

  private View timeRowView;

  private View pickStartTimeView;

  private View pickEndTimeView;

  private View pickDateView;

  public WaitlistActivityActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // missing from source or the view has another type, so a layout mismatch fails here at bind
    // time.
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.screen = Utils.findRequiredViewAsType(source, R.id.screen, "field 'screen'", LinearLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.txt_start = Utils.findRequiredViewAsType(source, R.id.txt_start, "field 'txt_start'", TextView.class);
    target.txt_end = Utils.findRequiredViewAsType(source, R.id.txt_end, "field 'txt_end'", TextView.class);
    target.persons = Utils.findRequiredViewAsType(source, R.id.persons, "field 'persons'", ImprovedStepperView.class);
    target.time_layout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'time_layout'", LinearLayout.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    // time_slider is both a field and a click target, so one lookup feeds the cast and the
    // listener.
    View view = Utils.findRequiredView(source, R.id.time_slider, "field 'time_slider' and method 'onClickTimeeSlider'");
    target.time_slider = Utils.castView(view, R.id.time_slider, "field 'time_slider'", SwitchCompat.class);
    timeSliderView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its posted
    // re-enable, and that flag is shared by all such listeners, so a fast double tap, even across
    // the row and the switch, calls only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeeSlider();
      }
    });
    target.time_row_icon = Utils.findRequiredViewAsType(source, R.id.time_row_icon, "field 'time_row_icon'", ImageView.class);
    // The row layout has no field, only a click method, so the view is kept just for unbind.
    view = Utils.findRequiredView(source, R.id.time_slider_layout, "method 'onClickTimeSlider'");
    timeRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeSlider();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_time_layout, "method 'pickStartTime'");
    pickStartTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_layout, "method 'pickEndTime'");
    pickEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickEndTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_layout, "method 'pickDate'");
    pickDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickDate();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a second unbind lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progress_bar = null;
    target.screen = null;
    target.date = null;
    target.txt_start = null;
    target.txt_end = null;
    target.persons = null;
    target.time_layout = null;
    target.time = null;
    target.time_slider = null;
    target.time_row_icon = null;

    // Removing the listeners stops these views from holding the activity through the anonymous
    // classes that capture target.
    timeSliderView.setOnClickListener(null);
    timeSliderView = null;
    timeRowView.setOnClickListener(null);
    timeRowView = null;
    pickStartTimeView.setOnClickListener(null);
    pickStartTimeView = null;
    pickEndTimeView.setOnClickListener(null);
    pickEndTimeView = null;
    pickDateView.setOnClickListener(null);
    pickDateView = null;

    this.target = null;
  }
}
