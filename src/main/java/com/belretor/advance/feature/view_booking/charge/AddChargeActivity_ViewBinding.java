/*
 * Looks up each bound view of the activity by id in the given root view and assigns it to the
 * matching field; unbind clears those fields again. A lookup throws if a required id is missing or
 * has the wrong view type, and the message names the field.
 */
package com.belretor.advance.feature.view_booking.charge;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;
import com.belretor.advance.view.RadioGroupView;

public class AddChargeActivity_ViewBinding<T extends AddChargeActivity> implements Unbinder {
  protected T target;

  public AddChargeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    // RadioGroupView is checked only as a raw class, so its TaxRate type argument is not verified
    // here.
    target.taxRatesList = Utils.findRequiredViewAsType(source, R.id.taxRatesList, "field 'taxRatesList'", RadioGroupView.class);
    target.txtChargeAmount = Utils.findRequiredViewAsType(source, R.id.txtChargeAmount, "field 'txtChargeAmount'", EditText.class);
    target.txtChargeDescription = Utils.findRequiredViewAsType(source, R.id.txtChargeDescription, "field 'txtChargeDescription'", EditText.class);
    target.txtRemoveCharge = Utils.findRequiredViewAsType(source, R.id.txtRemoveCharge, "field 'txtRemoveCharge'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears the target reference at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;
    target.taxRatesList = null;
    target.txtChargeAmount = null;
    target.txtChargeDescription = null;
    target.txtRemoveCharge = null;

    this.target = null;
  }
}
