/*
 * Butter Knife binding that looks up the payment history ListView in the source view and stores it
 * in the activity's field. unbind() sets that field to null again.
 */
package com.belretor.advance.feature.view_booking.payment_history;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

/**
 * Binds the payment history list. unbind() clears it again.
 */
public class PaymentHistoryActivity_ViewBinding<T extends PaymentHistoryActivity> implements Unbinder {
  protected T target;

  public PaymentHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not a ListView.
    target.listPaymentHistory = Utils.findRequiredViewAsType(source, R.id.list_payment_history, "field 'listPaymentHistory'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listPaymentHistory = null;

    this.target = null;
  }
}
