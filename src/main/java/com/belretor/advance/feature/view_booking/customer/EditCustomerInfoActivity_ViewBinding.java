/*
 * Connects the activity's view fields to the inflated layout and routes each text field's edits to
 * the activity's change handler. The constructor looks up each required view, casts it to the
 * declared type and stores it in the target field. For the ten editable fields it also attaches a
 * TextWatcher whose onTextChanged calls the matching onXChange method. Each of those views and its
 * watcher are kept here, because unbind must remove the very same watcher instances before
 * dropping every reference. unbind may run once; a second call throws.
 */
package com.belretor.advance.feature.view_booking.customer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;

public class EditCustomerInfoActivity_ViewBinding<T extends EditCustomerInfoActivity> implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that is how a second unbind is detected.
   */
  protected T target;

  /**
   * Each view is kept with its watcher so unbind can detach exactly the listener added here. A
   * newly built watcher would not match, and the old one would stay attached.
   */
  private View view2131820972;
  private TextWatcher view2131820972TextWatcher;
  private View view2131820973;
  private TextWatcher view2131820973TextWatcher;
  private View view2131820974;
  private TextWatcher view2131820974TextWatcher;
  private View view2131820981;
  private TextWatcher view2131820981TextWatcher;
  private View view2131820975;
  private TextWatcher view2131820975TextWatcher;
  private View view2131820980;
  private TextWatcher view2131820980TextWatcher;
  private View view2131820971;
  private TextWatcher view2131820971TextWatcher;
  private View view2131820977;
  private TextWatcher view2131820977TextWatcher;
  private View view2131820978;
  private TextWatcher view2131820978TextWatcher;
  private View view2131820979;
  private TextWatcher view2131820979TextWatcher;

  /**
   * target is final so the anonymous watchers can call back into it, and source is the view tree
   * searched for every id.
   */
  public EditCustomerInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, using the description to name the
    // field and handler. castView throws if the view is not the declared type.
    view = Utils.findRequiredView(source, R.id.txtFirstName, "field 'txtFirstName' and method 'onFirstNameChange'");
    target.txtFirstName = Utils.castView(view, R.id.txtFirstName, "field 'txtFirstName'", EditText.class);
    view2131820972 = view;
    // Only onTextChanged forwards, passing the full current text. It also fires for setText calls
    // made in code, such as when the activity shows stored customer data.
    view2131820972TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onFirstNameChange(p0);
      }

      // beforeTextChanged and afterTextChanged are required by the interface but do nothing in any
      // of these watchers.
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131820972TextWatcher);
    // Same find, cast, store and watch sequence as for the first name, this time forwarding to
    // onLastNameChange.
    view = Utils.findRequiredView(source, R.id.txtLastName, "field 'txtLastName' and method 'onLastNameChange'");
    target.txtLastName = Utils.castView(view, R.id.txtLastName, "field 'txtLastName'", EditText.class);
    view2131820973 = view;
    view2131820973TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLastNameChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131820973TextWatcher);
    view = Utils.findRequiredView(source, R.id.txtEmail, "field 'txtEmail' and method 'onEmailChange'");
    target.txtEmail = Utils.castView(view, R.id.txtEmail, "field 'txtEmail'", EditText.class);
    view2131820974 = view;
    view2131820974TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEmailChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131820974TextWatcher);
    view = Utils.findRequiredView(source, R.id.txtCountry, "field 'txtCountry' and method 'onCountryChange'");
    // txtCountry is cast to AutoCompleteTextView, unlike the other fields, so the activity can
    // give it a suggestion adapter. Its watcher is still attached through the TextView cast.
    target.txtCountry = Utils.castView(view, R.id.txtCountry, "field 'txtCountry'", AutoCompleteTextView.class);
    view2131820981 = view;
    view2131820981TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCountryChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131820981TextWatcher);
    view = Utils.findRequiredView(source, R.id.txtPhone, "field 'txtPhone' and method 'onPhoneChange'");
    target.txtPhone = Utils.castView(view, R.id.txtPhone, "field 'txtPhone'", EditText.class);
    view2131820975 = view;
    view2131820975TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPhoneChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131820975TextWatcher);
    view = Utils.findRequiredView(source, R.id.txtPostalCode, "field 'txtPostalCode' and method 'onPostalCodeChange'");
    target.txtPostalCode = Utils.castView(view, R.id.txtPostalCode, "field 'txtPostalCode'", EditText.class);
    view2131820980 = view;
    view2131820980TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPostalCodeChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131820980TextWatcher);
    // The company watcher keeps forwarding while displayCompanyName hides the field, because GONE
    // does not remove listeners.
    view = Utils.findRequiredView(source, R.id.customer_info_company, "field 'customer_info_company' and method 'onCompanyChange'");
    target.customer_info_company = Utils.castView(view, R.id.customer_info_company, "field 'customer_info_company'", EditText.class);
    view2131820971 = view;
    view2131820971TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCompanyChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131820971TextWatcher);
    // The address container is only shown or hidden, so it gets no watcher and no stored view
    // field here.
    target.address_group = Utils.findRequiredViewAsType(source, R.id.address_group, "field 'address_group'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.customer_info_address1, "field 'customer_info_address1' and method 'onAddressOneChange'");
    target.customer_info_address1 = Utils.castView(view, R.id.customer_info_address1, "field 'customer_info_address1'", EditText.class);
    view2131820977 = view;
    view2131820977TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAddressOneChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131820977TextWatcher);
    view = Utils.findRequiredView(source, R.id.customer_info_address2, "field 'customer_info_address2' and method 'onAddressTwoChange'");
    target.customer_info_address2 = Utils.castView(view, R.id.customer_info_address2, "field 'customer_info_address2'", EditText.class);
    view2131820978 = view;
    view2131820978TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAddressTwoChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131820978TextWatcher);
    view = Utils.findRequiredView(source, R.id.customer_info_city, "field 'customer_info_city' and method 'onCityChange'");
    target.customer_info_city = Utils.castView(view, R.id.customer_info_city, "field 'customer_info_city'", EditText.class);
    view2131820979 = view;
    view2131820979TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCityChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131820979TextWatcher);
  }

  @Override
  public void unbind() {
    // Checking the target for null makes a second unbind fail at once instead of working on
    // cleared references.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's view references ends its hold on them. Any use of these fields in the
    // activity after unbind sees null.
    target.txtFirstName = null;
    target.txtLastName = null;
    target.txtEmail = null;
    target.txtCountry = null;
    target.txtPhone = null;
    target.txtPostalCode = null;
    target.customer_info_company = null;
    target.address_group = null;
    target.customer_info_address1 = null;
    target.customer_info_address2 = null;
    target.customer_info_city = null;

    ((TextView) view2131820972).removeTextChangedListener(view2131820972TextWatcher);
    // The watcher was just removed through this reference, which is why it is cleared only now.
    // Every pair below follows the same remove-then-clear order.
    view2131820972TextWatcher = null;
    view2131820972 = null;
    ((TextView) view2131820973).removeTextChangedListener(view2131820973TextWatcher);
    view2131820973TextWatcher = null;
    view2131820973 = null;
    ((TextView) view2131820974).removeTextChangedListener(view2131820974TextWatcher);
    view2131820974TextWatcher = null;
    view2131820974 = null;
    ((TextView) view2131820981).removeTextChangedListener(view2131820981TextWatcher);
    view2131820981TextWatcher = null;
    view2131820981 = null;
    ((TextView) view2131820975).removeTextChangedListener(view2131820975TextWatcher);
    view2131820975TextWatcher = null;
    view2131820975 = null;
    ((TextView) view2131820980).removeTextChangedListener(view2131820980TextWatcher);
    view2131820980TextWatcher = null;
    view2131820980 = null;
    ((TextView) view2131820971).removeTextChangedListener(view2131820971TextWatcher);
    view2131820971TextWatcher = null;
    view2131820971 = null;
    ((TextView) view2131820977).removeTextChangedListener(view2131820977TextWatcher);
    view2131820977TextWatcher = null;
    view2131820977 = null;
    ((TextView) view2131820978).removeTextChangedListener(view2131820978TextWatcher);
    view2131820978TextWatcher = null;
    view2131820978 = null;
    ((TextView) view2131820979).removeTextChangedListener(view2131820979TextWatcher);
    view2131820979TextWatcher = null;
    view2131820979 = null;

    // Marks this binding as cleared, so a repeated unbind throws at the check above.
    this.target = null;
  }
}
