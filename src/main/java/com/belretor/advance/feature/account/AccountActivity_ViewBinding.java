/*
 * ButterKnife binding for AccountActivity. The constructor finds the four TextViews and the
 * endpoint row in the source view and assigns them to the activity's fields. It wires four
 * clickable views, through debouncing listeners, to openEndpointDialog, signout, callSupport and
 * openPrivacyPolicy. Each clickable view is kept in a field so unbind can detach its listener.
 * unbind sets the activity's fields, the listeners and target to null, so a second call throws.
 */
package com.belretor.advance.feature.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class AccountActivity_ViewBinding<T extends AccountActivity> implements Unbinder {
  protected T target;

  private View view2131820714;

  private View view2131820715;

  private View view2131820712;

  private View view2131820713;

  /**
   * findRequiredView throws if an id is absent from the layout, so the layout and these lookups
   * must stay in step.
   */
  public AccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.contactEmail = Utils.findRequiredViewAsType(source, R.id.contact_email, "field 'contactEmail'", TextView.class);
    target.contactPhone = Utils.findRequiredViewAsType(source, R.id.contact_phone, "field 'contactPhone'", TextView.class);
    View view;
    // btn_endpoint is both a field and a click target, so it is looked up once, then cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btn_endpoint, "field 'btn_endpoint' and method 'openEndpointDialog'");
    target.btn_endpoint = Utils.castView(view, R.id.btn_endpoint, "field 'btn_endpoint'", TextView.class);
    view2131820714 = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a burst of taps triggers a single
    // handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openEndpointDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.signout, "method 'signout'");
    view2131820715 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signout();
      }
    });
    view = Utils.findRequiredView(source, R.id.callSupport, "method 'callSupport'");
    view2131820712 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callSupport();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacyPolicy, "method 'openPrivacyPolicy'");
    view2131820713 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPrivacyPolicy();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag; null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.username = null;
    target.company = null;
    target.contactEmail = null;
    target.contactPhone = null;
    target.btn_endpoint = null;

    // Listeners are removed before the views are dropped, so no view keeps a reference to the
    // activity.
    view2131820714.setOnClickListener(null);
    view2131820714 = null;
    view2131820715.setOnClickListener(null);
    view2131820715 = null;
    view2131820712.setOnClickListener(null);
    view2131820712 = null;
    view2131820713.setOnClickListener(null);
    view2131820713 = null;

    this.target = null;
  }
}
