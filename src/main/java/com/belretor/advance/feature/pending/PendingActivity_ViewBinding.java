/*
 * Connects PendingActivity's annotated fields to views in the inflated layout and routes taps on
 * the no-connectivity text to onRetryRefreshClick; unbind reverses both.
 */
package com.belretor.advance.feature.pending;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class PendingActivity_ViewBinding<T extends PendingActivity> implements Unbinder {
  protected T target;

  private View view2131821172;

  /**
   * Every lookup is required, so a layout lacking any of these ids fails here with an exception
   * naming the field.
   */
  public PendingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvPendingBookings = Utils.findRequiredViewAsType(source, R.id.rv_pending, "field 'rvPendingBookings'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.emptyScreen = Utils.findRequiredViewAsType(source, R.id.emptyscreen, "field 'emptyScreen'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_no_connectivity, "field 'txt_no_connectivity' and method 'onRetryRefreshClick'");
    target.txt_no_connectivity = Utils.castView(view, R.id.txt_no_connectivity, "field 'txt_no_connectivity'", TextView.class);
    // Kept so unbind can remove the click listener from the same view after the target's field is
    // cleared.
    view2131821172 = view;
    // DebouncingOnClickListener ignores repeated taps that arrive in quick succession, so one
    // burst triggers a single retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryRefreshClick();
      }
    });
    target.no_connectivity_layout = Utils.findRequiredViewAsType(source, R.id.no_connectivity_layout, "field 'no_connectivity_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvPendingBookings = null;
    target.progressBar = null;
    target.emptyScreen = null;
    target.txt_no_connectivity = null;
    target.no_connectivity_layout = null;

    view2131821172.setOnClickListener(null);
    view2131821172 = null;

    this.target = null;
  }
}
