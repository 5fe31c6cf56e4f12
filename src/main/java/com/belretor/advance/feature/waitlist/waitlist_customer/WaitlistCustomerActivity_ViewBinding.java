/*
 * Connects the activity's seven view fields to views found by id inside a source view, and clears
 * them again on unbind. The constructor fails if any id is missing from the layout or names a view
 * of another type. Unbind may run once, since it drops its target reference.
 */
package com.belretor.advance.feature.waitlist.waitlist_customer;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class WaitlistCustomerActivity_ViewBinding<T extends WaitlistCustomerActivity> implements Unbinder {
  protected T target;

  public WaitlistCustomerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup's description names the field in the error message when the view is missing or
    // of the wrong type.
    target.first = Utils.findRequiredViewAsType(source, R.id.first, "field 'first'", EditText.class);
    target.last = Utils.findRequiredViewAsType(source, R.id.last, "field 'last'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.progress_layout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progress_layout'", LinearLayout.class);
    target.scroll_main = Utils.findRequiredViewAsType(source, R.id.scroll_main, "field 'scroll_main'", ScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.first = null;
    target.last = null;
    target.email = null;
    target.phone = null;
    target.progress_bar = null;
    target.progress_layout = null;
    target.scroll_main = null;

    this.target = null;
  }
}
