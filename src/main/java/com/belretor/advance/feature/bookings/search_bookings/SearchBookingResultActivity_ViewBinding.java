/*
 * Looks up the activity's three bound views by id when constructed and clears them again on
 * unbind.
 */
package com.belretor.advance.feature.bookings.search_bookings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class SearchBookingResultActivity_ViewBinding<T extends SearchBookingResultActivity> implements Unbinder {
  protected T target;

  public SearchBookingResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has the wrong type, and names the field in the
    // message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.result_list, "field 'recyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.empty_screen = Utils.findRequiredViewAsType(source, R.id.empty_screen, "field 'empty_screen'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.mProgressBar = null;
    target.empty_screen = null;

    this.target = null;
  }
}
