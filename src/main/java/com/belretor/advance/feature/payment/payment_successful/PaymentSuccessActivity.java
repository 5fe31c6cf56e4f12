/*
 * Shows the outcome screen after a payment. displayPaymentSuccessful packs the booking, amount,
 * type, id and message into an intent, initFromBundle reads them back, and onSaveInstanceState
 * writes them under the same keys. onCreate binds the views and builds the component to inject the
 * presenter. It then hands the stored values to the presenter, which calls back into setUpTitle.
 * The toolbar menu item and the back button both go through presenter.sendPayStatusEvent instead
 * of closing the screen directly.
 */
package com.belretor.advance.feature.payment.payment_successful;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.R;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.TextUtils;

import java.math.BigDecimal;

public class PaymentSuccessActivity extends BaseActivity<PaymentSuccessPresenter> implements MvpPaymentSuccessView {

  private static final String EXTRA_BOOKING_ITEM = "extra-booking";

  private static final String EXTRA_TRANSACTION_TYPE = "extra-transaction-type";

  private static final String EXTRA_TRANSACTION_ID = "extra-transaction-id";

  private static final String EXTRA_AMOUNT = "extra-amount";

  private static final String EXTRA_MESSAGE = "extra-message";

  /**
   * Filled by initFromBundle and written back out by onSaveInstanceState.
   */
  Booking booking;

  String transactionType;
  int transactionId;
  BigDecimal amount;
  String message;

  @BindView(R.id.text)
  TextView text;

  /**
   * transactionID is stored as an int extra and amount as a Serializable, matching the getInt and
   * getSerializable reads in initFromBundle.
   */
  public static void displayPaymentSuccessful(Context ctx, Booking booking, BigDecimal amount, String transactionType, int transactionID, String message) {
    Intent intent = new Intent(ctx, PaymentSuccessActivity.class);
    intent.putExtra(EXTRA_BOOKING_ITEM, booking);
    intent.putExtra(EXTRA_AMOUNT, amount);
    intent.putExtra(EXTRA_TRANSACTION_TYPE, transactionType);
    intent.putExtra(EXTRA_TRANSACTION_ID, transactionID);
    intent.putExtra(EXTRA_MESSAGE, message);
    ctx.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2130968616);
    ButterKnife.bind(this);

    // Injection follows ButterKnife.bind and comes before the presenter call, because presenter is
    // null until inject runs.
    DaggerPaymentSuccessComponent.builder()
        .applicationComponent(BaseApplication.getApplicationComponent())
        .paymentSuccessModule(new PaymentSuccessModule(this))
        .build()
        .inject(this);

    presenter.setBookingItem(booking, transactionType, transactionId, amount, message);

    AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.PAYMENT_SUCCESS_SCREEN);
  }

  @Override
  protected void initFromBundle(Bundle bundle) {
    booking = bundle.getParcelable(EXTRA_BOOKING_ITEM);
    amount = (BigDecimal) bundle.getSerializable(EXTRA_AMOUNT);
    // getInt yields 0 when the key is absent, which matches none of the title cases.
    transactionId = bundle.getInt(EXTRA_TRANSACTION_ID);
    transactionType = bundle.getString(EXTRA_TRANSACTION_TYPE);
    message = bundle.getString(EXTRA_MESSAGE);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putParcelable(EXTRA_BOOKING_ITEM, booking);
    outState.putSerializable(EXTRA_AMOUNT, amount);
    outState.putInt(EXTRA_TRANSACTION_ID, transactionId);
    outState.putString(EXTRA_TRANSACTION_TYPE, transactionType);
    outState.putString(EXTRA_MESSAGE, message);
    super.onSaveInstanceState(outState);
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public void setUpTitle(String total, String transactionType, int transactionId, String message) {
    String title = "";
    // The id picks the title format. Any value other than 1, 2 or 3 leaves the title empty.
    switch (transactionId) {
      case 1:
        title = String.format(getString(2131296753), total);
        break;
      case 2:
        title = String.format(getString(2131296756), total);
        break;
      case 3:
        title = String.format(getString(2131296760), total);
        break;
    }
    toolbar.setTitle(title);

    // The comparison ignores case, so PAYMENT and Payment also take this branch. In both branches
    // a blank or whitespace-only message falls back to a default string.
    if (transactionType.equalsIgnoreCase("payment")) {
      if (TextUtils.isTrimEmpty(message))
        message = getString(2131296794);

      text.setText(message);
    } else {
      if (TextUtils.isTrimEmpty(message))
        message = getString(2131296786);

      text.setText(message);
    }
  }

  @Override
  public void setupToolbar(Toolbar toolbar) {
    super.setupToolbar(toolbar);
    toolbar.inflateMenu(2131951622);
    toolbar.setTitleTextColor(ContextCompat.getColor(this, 2131624088));
    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        // Only the menu item with this id sends the status event, but the listener reports every
        // click as handled.
        if (2131821188 == item.getItemId()) {
          presenter.sendPayStatusEvent();
        }
        return true;
      }
    });
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed is not called, so the screen closes only through the presenter's finish
    // call.
    presenter.sendPayStatusEvent();
  }
}
