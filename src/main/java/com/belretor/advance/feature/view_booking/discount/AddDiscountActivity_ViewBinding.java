/*
 * Looks up the activity's layout views by id, stores them in its fields and wires the two type
 * buttons to switchToAmount and switchToPercent; unbind reverses all of it. Each lookup fails with
 * a message naming the field when the view is missing or has the wrong type.
 */
package com.belretor.advance.feature.view_booking.discount;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class AddDiscountActivity_ViewBinding<T extends AddDiscountActivity> implements Unbinder {
  protected T target;

  /**
   * The button views are kept so unbind can detach the click listeners set in the constructor.
   */
  private View view2131820962;

  private View view2131820963;

  public AddDiscountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.add_discount_txt_amount, "field 'txtAmount'", EditText.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.add_discount_txt_description, "field 'txtDescription'", EditText.class);
    // The view is fetched untyped first because it serves both the field and the click method;
    // castView then checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.add_discount_btn_amount, "field 'btnSwitchToAmount' and method 'switchToAmount'");
    target.btnSwitchToAmount = Utils.castView(view, R.id.add_discount_btn_amount, "field 'btnSwitchToAmount'", ImageView.class);
    view2131820962 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap switches the
    // type once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchToAmount();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_discount_btn_percent, "field 'btnSwitchToPercent' and method 'switchToPercent'");
    target.btnSwitchToPercent = Utils.castView(view, R.id.add_discount_btn_percent, "field 'btnSwitchToPercent'", ImageView.class);
    view2131820963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchToPercent();
      }
    });
    target.txtRemoveThisDiscount = Utils.findRequiredViewAsType(source, R.id.add_discount_txt_remove_discount, "field 'txtRemoveThisDiscount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here rather than dereferencing the already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtAmount = null;
    target.txtDescription = null;
    target.btnSwitchToAmount = null;
    target.btnSwitchToPercent = null;
    target.txtRemoveThisDiscount = null;

    // Clearing the listeners stops the buttons from holding a reference to the activity after
    // unbinding.
    view2131820962.setOnClickListener(null);
    view2131820962 = null;
    view2131820963.setOnClickListener(null);
    view2131820963 = null;

    this.target = null;
  }
}
