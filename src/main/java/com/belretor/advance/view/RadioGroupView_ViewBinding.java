/*
 * Connects RadioGroupView's title TextView and options LinearLayout to the inflated source by id,
 * type-checking each, and nulls both on unbind. The type bound uses the raw RadioGroupView type.
 * After unbind the stored target is null, so a second call throws IllegalStateException.
 */
package com.belretor.advance.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class RadioGroupView_ViewBinding<T extends RadioGroupView> implements Unbinder {
  protected T target;

  public RadioGroupView_ViewBinding(T target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.options_title, "field 'txtTitle'", TextView.class);
    target.optionsList = Utils.findRequiredViewAsType(source, R.id.radiogroup_values, "field 'optionsList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtTitle = null;
    target.optionsList = null;

    this.target = null;
  }
}
