/*
 * Finds the required agent-code view, assigns it to the activity and attaches a watcher that
 * passes each new text to onAgentCodeChange. Only onTextChanged does anything, so the activity
 * sees the full text after every edit and nothing before it.
 */
package com.belretor.advance.feature.view_booking.agent;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class ChangeAgentActivity_ViewBinding<T extends ChangeAgentActivity> implements Unbinder {
  protected T target;

  private View txtAgentCodeView;
  private TextWatcher txtAgentCodeTextWatcher;

  public ChangeAgentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.txtAgentCode, "field 'txtAgentCode' and method 'onAgentCodeChange'");
    target.txtAgentCode = Utils.castView(view, R.id.txtAgentCode, "field 'txtAgentCode'", EditText.class);
    txtAgentCodeView = view;
    txtAgentCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAgentCodeChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(txtAgentCodeTextWatcher);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The field is cleared and the watcher detached before the references are dropped, so later
    // edits no longer reach the activity.
    target.txtAgentCode = null;

    ((TextView) txtAgentCodeView).removeTextChangedListener(txtAgentCodeTextWatcher);
    txtAgentCodeTextWatcher = null;
    txtAgentCodeView = null;

    this.target = null;
  }
}
