/*
 * Connects WaitlistActivity's annotated view fields to the views of the inflated layout and wires
 * its two click handlers. The constructor looks up each view by id and fails if a view is missing
 * or has the wrong type. It keeps the two clickable views so that unbind() can later detach their
 * listeners. unbind() nulls every field and may run once; a second call throws.
 */
package com.belretor.advance.feature.waitlist;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WaitlistActivity_ViewBinding<T extends WaitlistActivity> implements Unbinder {
  protected T target;

  private View txtNoConnectivityView;

  private View fabNewEntryView;

  public WaitlistActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvWaitlist =
        Utils.findRequiredViewAsType(
            source, 2131820739, "field 'rvWaitlist'", RecyclerView.class);
    target.progressBar =
        Utils.findRequiredViewAsType(
            source, 2131820738, "field 'progressBar'", ProgressBar.class);
    target.emptyScreen =
        Utils.findRequiredViewAsType(
            source, 2131820740, "field 'emptyScreen'", TextView.class);
    // The retry text is looked up once and used both for the field and for the click listener.
    // DebouncingOnClickListener filters taps that arrive in quick succession, so
    // onRetryRefreshClick is not fired twice for one burst of taps.
    view =
        Utils.findRequiredView(
            source, 2131821172, "field 'txt_no_connectivity' and method 'onRetryRefreshClick'");
    target.txt_no_connectivity = Utils.castView(view, 2131821172, "field 'txt_no_connectivity'",
        TextView.class);
    txtNoConnectivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onRetryRefreshClick();
      }
    });
    target.no_connectivity_layout =
        Utils.findRequiredViewAsType(
            source, 2131821171, "field 'no_connectivity_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, 2131820839, "field 'fab_new_entry' and method 'onFABClick'");
    target.fab_new_entry = Utils.castView(view, 2131820839, "field 'fab_new_entry'",
        FloatingActionButton.class);
    fabNewEntryView = view;
    // Same debounced wiring for the add button, routed to onFABClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onFABClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of this method, so a second unbind() reaches this check and
    // throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.rvWaitlist = null;
    target.progressBar = null;
    target.emptyScreen = null;
    target.txt_no_connectivity = null;
    target.no_connectivity_layout = null;
    target.fab_new_entry = null;

    // Listeners are removed so the views no longer hold the activity through the anonymous click
    // handlers.
    txtNoConnectivityView.setOnClickListener(null);
    txtNoConnectivityView = null;
    fabNewEntryView.setOnClickListener(null);
    fabNewEntryView = null;

    this.target = null;
  }
}
