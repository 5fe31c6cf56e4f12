/*
 * Binds PaymentActivity's views by id from the given root view and routes clicks on the credit,
 * cash and check cards to the activity methods of the same names. The constructor looks up every
 * view and casts it to its expected type, and unbind undoes all of this once. The three clickable
 * views are kept in fields so unbind can detach their listeners.
 */
package com.belretor.advance.feature.payment.select_payment;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class PaymentActivity_ViewBinding<T extends PaymentActivity> implements Unbinder {
  protected T target;

  private View view2131820809;

  private View view2131820811;

  private View view2131820813;

  public PaymentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing
    // from the layout or the view has another type.
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", EditText.class);
    view = Utils.findRequiredView(source, R.id.credit, "field 'credit' and method 'credit'");
    target.credit = Utils.castView(view, R.id.credit, "field 'credit'", CardView.class);
    view2131820809 = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until a posted reset
    // runs, so a quick double tap calls credit() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.credit();
      }
    });
    target.credit_text = Utils.findRequiredViewAsType(source, R.id.credit_text, "field 'credit_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cash, "field 'cash' and method 'cash'");
    target.cash = Utils.castView(view, R.id.cash, "field 'cash'", CardView.class);
    view2131820811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cash();
      }
    });
    target.cash_text = Utils.findRequiredViewAsType(source, R.id.cash_text, "field 'cash_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.check, "field 'check' and method 'check'");
    target.check = Utils.castView(view, R.id.check, "field 'check'", CardView.class);
    view2131820813 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.check();
      }
    });
    target.check_text = Utils.findRequiredViewAsType(source, R.id.check_text, "field 'check_text'", TextView.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.progress_layout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progress_layout'", LinearLayout.class);
    target.main_layout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'main_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.total = null;
    target.credit = null;
    target.credit_text = null;
    target.cash = null;
    target.cash_text = null;
    target.check = null;
    target.check_text = null;
    target.progress_bar = null;
    target.progress_layout = null;
    target.main_layout = null;

    view2131820809.setOnClickListener(null);
    view2131820809 = null;
    view2131820811.setOnClickListener(null);
    view2131820811 = null;
    view2131820813.setOnClickListener(null);
    view2131820813 = null;

    this.target = null;
  }
}
