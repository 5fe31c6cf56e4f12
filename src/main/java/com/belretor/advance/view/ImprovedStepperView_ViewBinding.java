/*
 * Fills ImprovedStepperView's four public view fields from the inflated source by id, checking
 * each against its expected widget type, and clears them on unbind. The target is kept so that
 * unbind can null exactly the fields it set. After the first unbind the target is null, and a
 * repeat call throws IllegalStateException.
 */
package com.belretor.advance.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class ImprovedStepperView_ViewBinding<T extends ImprovedStepperView> implements Unbinder {
  protected T target;

  public ImprovedStepperView_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string names the field in the exception message when the id is missing or the
    // view has another type.
    target.numberValue = Utils.findRequiredViewAsType(source, R.id.number_value, "field 'numberValue'", EditText.class);
    target.btnMinus = Utils.findRequiredViewAsType(source, R.id.btn_minus, "field 'btnMinus'", ImageButton.class);
    target.btnPlus = Utils.findRequiredViewAsType(source, R.id.btn_plus, "field 'btnPlus'", ImageButton.class);
    target.numberSecondaryValue = Utils.findRequiredViewAsType(source, R.id.number_secondary_value, "field 'numberSecondaryValue'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.numberValue = null;
    target.btnMinus = null;
    target.btnPlus = null;
    target.numberSecondaryValue = null;

    this.target = null;
  }
}
