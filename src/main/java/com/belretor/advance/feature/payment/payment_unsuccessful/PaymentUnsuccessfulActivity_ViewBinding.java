/*
 * ButterKnife binding: the constructor finds the activity's text view in the given root view and
 * assigns it, and unbind() nulls it again.
 */
package com.belretor.advance.feature.payment.payment_unsuccessful;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

/**
 * Binds the message view of PaymentUnsuccessfulActivity. unbind() clears it again.
 */
public class PaymentUnsuccessfulActivity_ViewBinding<T extends PaymentUnsuccessfulActivity> implements Unbinder {
  protected T target;

  public PaymentUnsuccessfulActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws IllegalStateException if the view with this id is missing or is not a TextView.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind() twice throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;

    this.target = null;
  }
}
