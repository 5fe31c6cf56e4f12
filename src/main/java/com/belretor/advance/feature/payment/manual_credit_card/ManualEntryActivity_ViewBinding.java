/*
 * Binds eight views of the manual card entry screen into fields of the target activity and later
 * clears them. The constructor looks up each view in source by its numeric id, checks its type and
 * stores it on the target. unbind nulls the same fields and drops the target reference, so each
 * binding can be released once.
 */
package com.belretor.advance.feature.payment.manual_credit_card;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ManualEntryActivity_ViewBinding<T extends ManualEntryActivity> implements Unbinder {
  protected T target;

  public ManualEntryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted string
    // names the field in that error.
    target.cc_number = Utils.findRequiredViewAsType(source, 2131820797, "field 'cc_number'", EditText.class);
    target.full_name = Utils.findRequiredViewAsType(source, 2131820798, "field 'full_name'", EditText.class);
    target.exp_date = Utils.findRequiredViewAsType(source, 2131820799, "field 'exp_date'", EditText.class);
    target.cvv = Utils.findRequiredViewAsType(source, 2131820800, "field 'cvv'", EditText.class);
    target.postal_code = Utils.findRequiredViewAsType(source, 2131820801, "field 'postal_code'", EditText.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, 2131820758, "field 'progress_bar'", ProgressBar.class);
    target.progress_layout = Utils.findRequiredViewAsType(source, 2131820756, "field 'progress_layout'", LinearLayout.class);
    target.scroll_main = Utils.findRequiredViewAsType(source, 2131820796, "field 'scroll_main'", ScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cc_number = null;
    target.full_name = null;
    target.exp_date = null;
    target.cvv = null;
    target.postal_code = null;
    target.progress_bar = null;
    target.progress_layout = null;
    target.scroll_main = null;

    this.target = null;
  }
}
