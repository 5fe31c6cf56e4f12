/*
 * Lets the user view and edit a booking's customer details: it forwards every field edit to the
 * presenter and shows whatever the presenter asks for. changeCustomerInfo puts the booking and an
 * edit flag into the intent, and those two values are read into fields, kept across recreation by
 * onSaveInstanceState and handed to the presenter in onCreate. The presenter drives the screen
 * through the view interface: it shows or hides optional fields, sets hints, fills in values and
 * turns editing on or off. It builds the error list by clearing it, adding messages and then
 * asking for the dialog. Text watchers installed by the view binding call the onXChange handlers
 * on every edit, including edits made by showCustomerInfo's setText calls.
 */
package com.belretor.advance.feature.view_booking.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.CustomerInfo;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.TextUtils;
import com.belretor.advance.utils.Utils;
import com.belretor.advance.view.SubmitActivity;

import java.util.ArrayList;
import java.util.List;

public class EditCustomerInfoActivity extends SubmitActivity<EditCustomerInfoPresenter> implements MvpEditCustomerInfoView{
  @BindView(R.id.txtFirstName) EditText txtFirstName;
  @BindView(R.id.txtLastName) EditText txtLastName;
  @BindView(R.id.txtEmail) EditText txtEmail;
  @BindView(R.id.txtCountry) AutoCompleteTextView txtCountry;
  @BindView(R.id.txtPhone) EditText txtPhone;
  @BindView(R.id.txtPostalCode) EditText txtPostalCode;
  @BindView(R.id.customer_info_company) EditText customer_info_company;
  @BindView(R.id.address_group) LinearLayout address_group;
  @BindView(R.id.customer_info_address1) EditText customer_info_address1;
  @BindView(R.id.customer_info_address2) EditText customer_info_address2;
  @BindView(R.id.customer_info_city) EditText customer_info_city;

  /**
   * Messages gathered between clearCustomerErrors and showCustomerErrors. The add methods only
   * append, so without a clear first, messages from an earlier submit would be shown again.
   */
  private List<String> customerErrors = new ArrayList<>();

  Booking booking;
  Boolean editPermission;

  /**
   * Starts this screen with the booking and flag stored under the same extra keys that
   * initFromBundle reads. If a key is renamed on one side only, the booking reads as null and the
   * flag as false.
   */
  public static void changeCustomerInfo(Context ctx, Booking booking, Boolean editPermission) {
    Intent intent = new Intent(ctx, EditCustomerInfoActivity.class);
    intent.putExtra("extra-booking", booking);
    intent.putExtra("extra-editPermission", editPermission);
    ctx.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    toolbar.setTitle(2131296900);
    toolbar.getMenu().findItem(R.id.action_submit).setTitle(2131296398);
    setInnerContentView(2130968672);
    // Views are bound before injection and before presenter.onCreate, so any view method the
    // presenter calls during onCreate finds non-null fields.
    ButterKnife.bind(this);
    // presenter is set only by this injection, through the members injector, so presenter.onCreate
    // must come after it.
    DaggerEditCustomerInfoComponent.builder()
        .applicationComponent(BaseApplication.getApplicationComponent())
        .editCustomerInfoModule(new EditCustomerInfoModule(this))
        .build()
        .inject(this);
    presenter.onCreate(booking, editPermission);
    AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.EDIT_CUSTOMER_INFO_SCREEN);
  }

  /**
   * GONE rather than INVISIBLE, so a hidden field takes no space in the layout. The same holds for
   * the address group and phone below.
   */
  @Override
    public void displayCompanyName(boolean display) {
        customer_info_company.setVisibility(display ? View.VISIBLE : View.GONE);
    }

  @Override
    public void displayAddress(boolean display) {
        // Hiding address_group hides both address lines and the city together, while the postal
        // code field stays visible.
        address_group.setVisibility(display ? View.VISIBLE : View.GONE);
    }

  @Override
    public void displayPhoneNumber(boolean display) {
        txtPhone.setVisibility(display ? View.VISIBLE : View.GONE);
    }

  /**
   * Reads the keys written by changeCustomerInfo and onSaveInstanceState. A missing booking comes
   * back null and a missing boolean comes back false.
   */
  @Override protected void initFromBundle(Bundle bundle) {
    booking = bundle.getParcelable("extra-booking");
    editPermission = bundle.getBoolean("extra-editPermission");
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    outState.putParcelable("extra-booking", booking);
    outState.putBoolean("extra-editPermission", editPermission);
    super.onSaveInstanceState(outState);
  }

  @Override public void setAvailableCustomerCountries(List<String> countryNames) {
    final ArrayAdapter<String> adapter =
        new ArrayAdapter<>(this,
            android.R.layout.simple_dropdown_item_1line,
            countryNames);
    txtCountry.setAdapter(adapter);
    // this will force precheck on country on auto complete text
    presenter.onChangeCountry(txtCountry.getText().toString());
  }

  /**
   * Each setText fires that field's text watcher, so every value shown here is also pushed back to
   * the presenter through the matching onXChange handler. emptyIfNull gives the field text to hold
   * when a value is missing.
   */
  @Override public void showCustomerInfo(CustomerInfo customerInfo) {
    txtFirstName.setText(Utils.emptyIfNull(customerInfo.firstName));
    txtLastName.setText(Utils.emptyIfNull(customerInfo.lastName));
    txtEmail.setText(Utils.emptyIfNull(customerInfo.email));
    // A blank or whitespace-only country leaves the field's current text as it is instead of
    // clearing it. For example, a country of "  " skips this call and keeps what the user typed
    // before.
    if (!TextUtils.isTrimEmpty(customerInfo.country)) {
      txtCountry.setText(Utils.emptyIfNull(customerInfo.country));
    }
    txtPhone.setText(Utils.emptyIfNull(customerInfo.phone));
    txtPostalCode.setText(Utils.emptyIfNull(customerInfo.postalCode));
    customer_info_address1.setText(Utils.emptyIfNull(customerInfo.address1));
    customer_info_address2.setText(Utils.emptyIfNull(customerInfo.address2));
    customer_info_city.setText(Utils.emptyIfNull(customerInfo.city));
    customer_info_company.setText(Utils.emptyIfNull(customerInfo.companyName));
  }

  /**
   * This also hides the submit action, so a screen locked with false cannot be submitted.
   * address_group stays visible and only the fields inside it are disabled.
   */
  @Override public void enableFields(Boolean enable) {
    toolbar.getMenu().findItem(R.id.action_submit).setVisible(enable);
    txtFirstName.setEnabled(enable);
    txtLastName.setEnabled(enable);
    txtEmail.setEnabled(enable);
    txtCountry.setEnabled(enable);
    txtPhone.setEnabled(enable);
    txtPostalCode.setEnabled(enable);
    customer_info_address1.setEnabled(enable);
    customer_info_address2.setEnabled(enable);
    customer_info_city.setEnabled(enable);
    customer_info_company.setEnabled(enable);
  }

  /**
   * Called by the binding's watcher on every change with the whole current text, not just the
   * typed characters. Every handler below follows the same pattern.
   */
  @OnTextChanged(R.id.txtFirstName) public void onFirstNameChange(CharSequence txt) {
    presenter.onChangeFirstName(txt.toString());
  }

  @OnTextChanged(R.id.txtLastName) public void onLastNameChange(CharSequence txt) {
    presenter.onChangeLastName(txt.toString());
  }

  @OnTextChanged(R.id.txtEmail) public void onEmailChange(CharSequence txt) {
    presenter.onChangeEmail(txt.toString());
  }

  @OnTextChanged(R.id.txtCountry) public void onCountryChange(CharSequence txt) {
    presenter.onChangeCountry(txt.toString());
  }

  @OnTextChanged(R.id.txtPhone) public void onPhoneChange(CharSequence txt) {
    presenter.onChangePhone(txt.toString());
  }

  @OnTextChanged(R.id.txtPostalCode) public void onPostalCodeChange(CharSequence txt) {
    presenter.onChangePostalCode(txt.toString());
  }

  @OnTextChanged(R.id.customer_info_company) public void onCompanyChange(CharSequence txt) {
    presenter.onChangeCompany(txt.toString());
  }

  @OnTextChanged(R.id.customer_info_address1) public void onAddressOneChange(CharSequence txt) {
    presenter.onChangeAddressOne(txt.toString());
  }

  @OnTextChanged(R.id.customer_info_address2) public void onAddressTwoChange(CharSequence txt) {
    presenter.onChangeAddressTwo(txt.toString());
  }

  @OnTextChanged(R.id.customer_info_city) public void onCityChange(CharSequence txt) {
    presenter.onChangeCity(txt.toString());
  }

  /**
   * Passes false. The only other call shown is the error dialog's negative button, which passes
   * true.
   */
  @Override protected void onSubmit() {
    AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Submit");
    presenter.submit(false);
  }

  @Override public void setCompanyHint(SpannableStringBuilder hint) {
    customer_info_company.setHint(hint);
  }

  @Override public void setFirstNameHint(SpannableStringBuilder hint) {
    txtFirstName.setHint(hint);
  }

  @Override public void setLastNameHint(SpannableStringBuilder hint) {
    txtLastName.setHint(hint);
  }

  @Override public void setEmailHint(SpannableStringBuilder hint) {
    txtEmail.setHint(hint);
  }

  @Override public void setPhoneHint(SpannableStringBuilder hint) {
    txtPhone.setHint(hint);
  }

  @Override public void setAddressOneHint(SpannableStringBuilder hint) {
    customer_info_address1.setHint(hint);
  }

  @Override public void setAddressTwoHint(SpannableStringBuilder hint) {
    customer_info_address2.setHint(hint);
  }

  @Override public void setCityHint(SpannableStringBuilder hint) {
    customer_info_city.setHint(hint);
  }

  @Override public void setPostalCodeHint(SpannableStringBuilder hint) {
    txtPostalCode.setHint(hint);
  }

  @Override public void setCountryHint(SpannableStringBuilder hint) {
    txtCountry.setHint(hint);
  }

  /**
   * Shows the gathered messages one per line, so two errors give a two-line body. The negative
   * button resubmits with true, while the positive button only closes the dialog and leaves the
   * form open for correction.
   */
  @Override public void showCustomerErrors() {
    new MaterialDialog.Builder(this).title(2131296666)
        .content(android.text.TextUtils.join("\n", customerErrors))
        .negativeText(2131296472)
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override public void onClick(MaterialDialog dialog, DialogAction which) {
            presenter.submit(true);
          }
        })
        .positiveText(2131296471)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
          }
        })
        .show();
  }

  @Override public void clearCustomerErrors() {
    customerErrors.clear();
  }

  /**
   * Each add method appends a message from resources, so the order in which the presenter calls
   * them sets the line order in the dialog.
   */
  @Override public void addErrorCompanyNameIsRequired() {
    customerErrors.add(getString(2131296632));
  }

  @Override public void addErrorAddressIsRequired() {
    customerErrors.add(getString(2131296630));
  }

  @Override public void addErrorCityIsRequired() {
    customerErrors.add(getString(2131296631));
  }

  @Override public void addErrorPostalCodeIsRequired() {
    customerErrors.add(getString(2131296639));
  }

  @Override public void addErrorFirstNameIsRequired() {
    customerErrors.add(getString(2131296636));
  }

  @Override public void addErrorLastNameIsRequired() {
    customerErrors.add(getString(2131296637));
  }

  @Override public void addErrorEmailIsRequired() {
    customerErrors.add(getString(2131296635));
    // This is true only when the email message is the first one since the last clear. If a
    // first-name message was already added, the size is 2 and focus stays where it is.
    if (customerErrors.size() == 1) {
      ButterKnife.<EditText>findById(this, 2131821066).requestFocus();
    }
  }

  @Override public void addErrorCountryIsRequired() {
    customerErrors.add(getString(2131296633));
  }

  @Override public void addErrorPhoneNumberIsRequired() {
    customerErrors.add(getString(2131296638));
  }
}
