/*
 * Connects a LoginActivity to its layout. The constructor looks up the two input fields and the
 * progress bar by id and stores them on the target. It also attaches click listeners to the login
 * and help buttons that call onLoginClick and onHelpClick. unbind reverses all of it and may run
 * only once.
 */
package com.belretor.advance.feature.login;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View view2131820794;

  private View view2131820795;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of another type, fails here with an exception naming the field
    // instead of causing a later NullPointerException.
    target.mUsernameView = Utils.findRequiredViewAsType(source, R.id.et_login_username, "field 'mUsernameView'", AutoCompleteTextView.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'mPasswordView'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_login_login, "method 'onLoginClick'");
    // The button is kept so unbind can remove its listener.
    view2131820794 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap yields one onLoginClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_help, "method 'onHelpClick'");
    view2131820795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUsernameView = null;
    target.mPasswordView = null;
    target.mProgressBar = null;

    view2131820794.setOnClickListener(null);
    view2131820794 = null;
    view2131820795.setOnClickListener(null);
    view2131820795 = null;

    this.target = null;
  }
}
