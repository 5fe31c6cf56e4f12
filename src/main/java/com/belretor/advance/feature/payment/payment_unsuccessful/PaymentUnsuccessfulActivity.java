/*
 * Screen shown after a failed payment transaction. displayPaymentUnsuccessful packs the booking,
 * amount, type, id and message into intent extras. initFromBundle reads those keys back into
 * fields, and onSaveInstanceState writes the same keys, so either bundle restores the screen.
 * onCreate injects the presenter and then hands it the fields, and the presenter calls back
 * setUpTitle with the amount already formatted to fill the toolbar title and message text.
 */
package com.belretor.advance.feature.payment.payment_unsuccessful;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.TextUtils;

import java.math.BigDecimal;

public class PaymentUnsuccessfulActivity extends BaseActivity<PaymentUnsuccessfulPresenter> implements MvpPaymentUnsuccessfulView {

    @BindView(com.belretor.advance.R.id.text)
    TextView text;

    Booking booking;
    BigDecimal amount;
    int transactionId;
    String transactionType;
    String message;

    /**
     * These keys must match the ones read in initFromBundle. The booking is read back with
     * getParcelable and the amount with getSerializable as a BigDecimal.
     */
    public static void displayPaymentUnsuccessful(Context ctx, Booking booking, BigDecimal amount,
                                                  String type, int transactionId, String message) {
        Intent intent = new Intent(ctx, PaymentUnsuccessfulActivity.class);
        intent.putExtra("extra-booking", booking);
        intent.putExtra("extra-amount", amount);
        intent.putExtra("extra-transaction-type", type);
        intent.putExtra("extra-transaction-id", transactionId);
        intent.putExtra("extra-message", message);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.belretor.advance.R.layout.activity_payment_unsuccessful);
        ButterKnife.bind(this);
        // Injection must finish before the next line uses presenter, because this call is what
        // sets it. The module receives this activity as the view.
        DaggerPaymentUnsuccessfulComponent.builder().applicationComponent(BaseApplication.getApplicationComponent())
                .paymentUnsuccessfulModule(new PaymentUnsuccessfulModule(this)).build().inject(this);

        presenter.setBookingItem(booking, transactionType, transactionId, amount, message);

        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.PAYMENT_UNSUCCESS_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        // Reads the same keys whether the bundle came from launch extras or saved state. A missing
        // transaction id comes back as 0, which matches no case in setUpTitle and so leaves the
        // title empty.
        booking = bundle.getParcelable("extra-booking");
        amount = (BigDecimal) bundle.getSerializable("extra-amount");
        transactionId = bundle.getInt("extra-transaction-id");
        transactionType = bundle.getString("extra-transaction-type");
        message = bundle.getString("extra-message");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes under the launch keys so that initFromBundle can rebuild the same state, then
        // lets the base class save its own.
        outState.putParcelable("extra-booking", booking);
        outState.putSerializable("extra-amount", amount);
        outState.putInt("extra-transaction-id", transactionId);
        outState.putString("extra-transaction-type", transactionType);
        outState.putString("extra-message", message);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUpTitle(String totalAmount, String transactionType, int transactionId, String message) {
        String title = "";
        // Picks the title format by id: 1 gives the authorisation string, 2 the settlement string
        // and 3 the release string, each with totalAmount substituted in. Any other id leaves the
        // title as the empty string.
        switch (transactionId) {
            case 1:
                title = String.format(getString(com.belretor.advance.R.string.authorisation_is_unsuccessful), totalAmount);
                break;
            case 2:
                title = String.format(getString(com.belretor.advance.R.string.settlement_is_unsuccessful), totalAmount);
                break;
            case 3:
                title = String.format(getString(com.belretor.advance.R.string.release_is_unsuccessful), totalAmount);
                break;
        }
        toolbar.setTitle(title);

        // The type match ignores case, so "Payment" also counts as payment. When
        // TextUtils.isTrimEmpty reports the message empty, payment falls back to the payment text
        // and every other type falls back to the settlement-failed text.
        if (transactionType.equalsIgnoreCase("payment")) {
            if (TextUtils.isTrimEmpty(message))
                message = getString(com.belretor.advance.R.string.payment_unsuccessful_message);
            text.setText(message);
        } else {
            if (TextUtils.isTrimEmpty(message))
                message = getString(com.belretor.advance.R.string.settlement_failed_message);
            text.setText(message);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);

        // Runs after the base toolbar setup, so this black title colour is the one left applied.
        toolbar.setTitleTextColor(ContextCompat.getColor(this, com.belretor.advance.R.color.black));
    }
}
