/*
 * ButterKnife binding: the constructor looks up the activity's text view in the given root view
 * and stores it, and unbind() nulls it again.
 */
package com.belretor.advance.feature.payment.payment_successful;

import android.support.design.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the message view of PaymentSuccessActivity. unbind() clears it again.
 */
public class PaymentSuccessActivity_ViewBinding<T extends PaymentSuccessActivity> implements Unbinder {
  protected T target;

  public PaymentSuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws IllegalStateException if no view has this id or it is not a TextView.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, since the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;

    this.target = null;
  }
}
