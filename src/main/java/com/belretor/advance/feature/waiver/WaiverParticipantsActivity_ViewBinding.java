/*
 * Looks up the list, the loading layout and the error layout by id in the source view and stores
 * them in the activity's fields, then clears those fields again on unbind.
 */
package com.belretor.advance.feature.waiver;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class WaiverParticipantsActivity_ViewBinding<T extends WaiverParticipantsActivity> implements Unbinder {
  protected T target;

  public WaiverParticipantsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, when the layout lacks that id.
    target.listParticipants = Utils.findRequiredViewAsType(source, R.id.list_participants, "field 'listParticipants'", ListView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.progressLayout, "field 'loadingView'");
    target.errorView = Utils.findRequiredView(source, R.id.errorLayout, "field 'errorView'");
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind works once; it nulls target at the end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listParticipants = null;
    target.loadingView = null;
    target.errorView = null;

    this.target = null;
  }
}
