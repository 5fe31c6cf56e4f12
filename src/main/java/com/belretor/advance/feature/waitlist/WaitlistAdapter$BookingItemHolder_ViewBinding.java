/*
 * Looks up the six views of one waitlist row inside the row's root view and stores them on a
 * BookingItemHolder, which calls ButterKnife.bind with its itemView. Each lookup fails if the view
 * is missing or has the wrong type. unbind() clears every field once and throws if called again.
 */
package com.belretor.advance.feature.waitlist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WaitlistAdapter$BookingItemHolder_ViewBinding<T extends WaitlistAdapter.BookingItemHolder>
    implements Unbinder {
  protected T target;

  public WaitlistAdapter$BookingItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // activityColor is kept as a plain View because only its background color is set.
    target.activityColor = Utils.findRequiredView(source, 2131821012, "field 'activityColor'");
    target.txtName = Utils.findRequiredViewAsType(
        source, 2131820983, "field 'txtName'", TextView.class);
    target.txtNoPersons = Utils.findRequiredViewAsType(
        source, 2131820882, "field 'txtNoPersons'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(
        source, 2131820883, "field 'txtDate'", TextView.class);
    target.txtActivity = Utils.findRequiredViewAsType(
        source, 2131821013, "field 'txtActivity'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(
        source, 2131820866, "field 'txtTime'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a repeated unbind() throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.activityColor = null;
    target.txtName = null;
    target.txtNoPersons = null;
    target.txtDate = null;
    target.txtActivity = null;
    target.txtTime = null;

    this.target = null;
  }
}
