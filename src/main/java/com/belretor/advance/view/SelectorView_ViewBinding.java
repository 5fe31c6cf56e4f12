/*
 * Looks up the label and spinner in the source view and assigns them to the target's
 * package-visible fields, then clears those fields again on unbind.
 */
package com.belretor.advance.view;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class SelectorView_ViewBinding<T extends SelectorView> implements Unbinder {
  protected T target;

  public SelectorView_ViewBinding(T target, View source) {
    this.target = target;

    target.labelView = Utils.findRequiredViewAsType(source, R.id.selector_view_label, "field 'labelView'", TextView.class);
    target.spinnerView = Utils.findRequiredViewAsType(source, R.id.selector_view_spinner, "field 'spinnerView'", Spinner.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled below, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelView = null;
    target.spinnerView = null;

    this.target = null;
  }
}
