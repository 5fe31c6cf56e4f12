/*
 * Connects EditAvailabilityActivity to its layout. The constructor finds each required view by id,
 * stores it in the activity's fields and attaches click handlers that call the activity's save,
 * date and time methods. unbind() reverses this by clearing the fields, removing the listeners and
 * dropping the target, and it can run only once.
 */
package com.belretor.advance.feature.availability.edit_availability;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.R;
import com.belretor.advance.view.ImprovedStepperView;

/**
 * Binds the edit-availability views and the date, time and save clicks. unbind() undoes this.
 */
public class EditAvailabilityActivity_ViewBinding<T extends EditAvailabilityActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses null to detect a second call.
   */
  protected T target;

  /**
   * These five references exist only so unbind() can remove their click listeners. The date and
   * time views are never stored on the activity.
   */
  private View viewBtnSave;

  private View viewStartDate;

  private View viewStartTime;

  private View viewEndDate;

  private View viewEndTime;

  /**
   * source is the root the ids are searched in, and each found view is assigned straight into
   * target.
   */
  public EditAvailabilityActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reused for each view that gets a click listener.
    View view;
    // If an id is missing from source or the view has the wrong type, the lookup throws an
    // IllegalStateException whose message names the field. The layout must therefore contain every
    // id below.
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", EditText.class);
    target.guideRow = Utils.findRequiredViewAsType(source, R.id.guide_row, "field 'guideRow'", LinearLayout.class);
    target.guidesListsLayout = Utils.findRequiredViewAsType(source, R.id.guides_lists_layout, "field 'guidesListsLayout'", LinearLayout.class);
    target.capacityRow = Utils.findRequiredViewAsType(source, R.id.capacity_row, "field 'capacityRow'", LinearLayout.class);
    target.capacityRowItems = Utils.findRequiredViewAsType(source, R.id.capacity_row_items, "field 'capacityRowItems'", LinearLayout.class);
    target.stepperMinimum = Utils.findRequiredViewAsType(source, R.id.stepperMinimum, "field 'stepperMinimum'", ImprovedStepperView.class);
    target.stepperMaximum = Utils.findRequiredViewAsType(source, R.id.stepperMaximum, "field 'stepperMaximum'", ImprovedStepperView.class);
    target.startRow = Utils.findRequiredViewAsType(source, R.id.start_row, "field 'startRow'", LinearLayout.class);
    target.startRowItems = Utils.findRequiredViewAsType(source, R.id.start_row_items, "field 'startRowItems'", LinearLayout.class);
    target.endRow = Utils.findRequiredViewAsType(source, R.id.end_row, "field 'endRow'", LinearLayout.class);
    target.endRowItems = Utils.findRequiredViewAsType(source, R.id.end_row_items, "field 'endRowItems'", LinearLayout.class);
    target.switchEndDatetime = Utils.findRequiredViewAsType(source, R.id.switchEndDatetime, "field 'switchEndDatetime'", Switch.class);
    // btnSave is looked up once and used both as the field and as the click source, which is why
    // the description names both.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'saveChanges'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    viewBtnSave = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has re-enabled
    // it after the previous one. A quick double tap therefore reaches saveChanges only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveChanges();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    // The four date and time views only need click handlers, so they go into this class's private
    // fields and not onto the activity.
    view = Utils.findRequiredView(source, R.id.start_date, "method 'pickStartDate'");
    viewStartDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickStartDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_time, "method 'pickStartTime'");
    viewStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_date, "method 'pickEndDate'");
    viewEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickEndDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time, "method 'pickEndTime'");
    viewEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickEndTime();
      }
    });
  }

  /**
   * Clears the activity's view fields so it keeps no references to the views after teardown.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.subtitle = null;
    target.guideRow = null;
    target.guidesListsLayout = null;
    target.capacityRow = null;
    target.capacityRowItems = null;
    target.stepperMinimum = null;
    target.stepperMaximum = null;
    target.startRow = null;
    target.startRowItems = null;
    target.endRow = null;
    target.endRowItems = null;
    target.switchEndDatetime = null;
    target.btnSave = null;
    target.progressBar = null;

    // Each listener is removed before its reference is dropped, because the anonymous listeners
    // hold the activity through the captured target.
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewStartDate.setOnClickListener(null);
    viewStartDate = null;
    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewEndDate.setOnClickListener(null);
    viewEndDate = null;
    viewEndTime.setOnClickListener(null);
    viewEndTime = null;

    // Setting target to null is what makes a later unbind() call throw.
    this.target = null;
  }
}
