/*
 * Binds the promo code EditText into the activity and forwards each text change to
 * onPromoCodesChange through a TextWatcher. unbind removes both, so the view stops calling into
 * the activity.
 */
package com.belretor.advance.feature.view_booking.promo_code;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class AddPromoCodeActivity_ViewBinding<T extends AddPromoCodeActivity> implements
    Unbinder {
  protected T target;

  /**
   * Keeps the bound view so that unbind can still remove the watcher after the activity's field
   * has been cleared.
   */
  private View view2131820966;

  public AddPromoCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.txtPromoCodes, "field 'txtPromoCodes' and method 'onPromoCodesChange'");
    target.txtPromoCodes = Utils.castView(view, R.id.txtPromoCodes, "field 'txtPromoCodes'", EditText.class);
    view2131820966 = view;
    // Only onTextChanged forwards anything. It passes the whole current text, so after typing the
    // last character of "SAVE10" the presenter receives "SAVE10", not just "0".
    promoCodesTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(
          CharSequence p0, int p1, int p2, int p3) {
        target.onPromoCodesChange(p0);
      }

      @Override
      public void beforeTextChanged(
          CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(promoCodesTextWatcher);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtPromoCodes = null;

    ((TextView) view2131820966).removeTextChangedListener(promoCodesTextWatcher);
    promoCodesTextWatcher = null;
    view2131820966 = null;

    this.target = null;
  }

  private TextWatcher promoCodesTextWatcher;
}
