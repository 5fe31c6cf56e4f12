/*
 * Screen that lists a booking's payments. It is started with a booking in its intent, builds its
 * component to get a presenter and event bus, and then lets the presenter push the booking's
 * payment list back into showPaymentHistory. Each row shows the payment's time, its amount and a
 * comma-joined status line built from three string-to-resource mappings. initFromBundle reads the
 * booking from the same key that is written to both the launch intent and the saved state.
 */
package com.belretor.advance.feature.view_booking.payment_history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.Payment;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.CurrencyUtils;
import com.belretor.advance.utils.DateTimeUtils;
import com.belretor.advance.view.TinyAdapter;

import java.util.List;

public class PaymentHistoryActivity extends BaseActivity<PaymentHistoryPresenter> implements MvpPaymentHistoryView {

    /**
     * Read from the "extra-booking" key, passed to the presenter in onCreate and written back
     * under the same key on save.
     */
    Booking booking;

    @BindView(R.id.list_payment_history)
    ListView listPaymentHistory;

    public static void showPaymentHistory(Context ctx, Booking booking) {
        Intent intent = new Intent(ctx, PaymentHistoryActivity.class);

        // This key must match the one used by initFromBundle and onSaveInstanceState, or the
        // booking will not be found.
        intent.putExtra("extra-booking", booking);

        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        // Views must be bound before the presenter call below, because it leads straight into
        // showPaymentHistory, which uses listPaymentHistory.
        ButterKnife.bind(this);
        // Passing this activity as the module's view is what lets the presenter call back into it.
        DaggerPaymentHistoryComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .paymentHistoryModule(new PaymentHistoryModule(this))
                .build()
                .inject(this);
        // booking must be non-null here, because the presenter reads booking.paymentHistory
        // directly.
        presenter.onCreate(booking);
        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.PAYMENT_HISTORY_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        booking = bundle.getParcelable("extra-booking");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("extra-booking", booking);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showPaymentHistory(List<Payment> paymentHistory) {
        // Each row is filled from its Payment by the bind listener, and because isEnabled returns
        // false, no row can be clicked or selected.
        TinyAdapter<Payment> adapter = new TinyAdapter<Payment>(R.layout.item_payment_history,
                new TinyAdapter.OnBindItemListener<Payment>() {

            @Override
            public void onBindItem(View view, Payment item) {
                TextView time = ButterKnife.findById(view, R.id.text_payment_time);
                TextView amount = ButterKnife.findById(view, R.id.text_payment_amount);
                TextView status = ButterKnife.findById(view, R.id.text_payment_status);

                time.setText(DateTimeUtils.formatDateTime(item.timestamp));
                amount.setText(CurrencyUtils.toCurrencyString(item.amount));
                status.setText(formatStatus(item));
            }
        }) {

            @Override
            public boolean isEnabled(int position) {
                return false;
            }

        };
        listPaymentHistory.setAdapter(adapter);
        adapter.setItems(paymentHistory);
    }

    /**
     * Example: a payment with transactionType "refund", paymentType "Cash" and paymentStatus
     * "approved" gives the three localized strings joined by ", ".
     */
    private String formatStatus(Payment item) {
        return getString(getTransactionTypeStringResId(item.transactionType)) + ", " +
                getString(getPaymentTypeStringResId(item.paymentType)) + ", " +
                getString(getPaymentStatusStringResId(item.paymentStatus));
    }

    private int getPaymentStatusStringResId(String paymentStatus) {
        // A switch on a String throws NullPointerException when paymentStatus is null; any value
        // that is not listed falls to status_unknown.
        switch (paymentStatus) {
            case "approved":
                return R.string.status_approved;
            case "declined":
                return R.string.status_declined;
            case "error":
                return R.string.status_error;
            case "pending":
                return R.string.status_pending;
            default:
                return R.string.status_unknown;
        }
    }

    private int getPaymentTypeStringResId(String paymentType) {
        // Matching is exact and case-sensitive, so "cash" or "credit card" fall to status_unknown.
        switch (paymentType) {
            case "Cash":
                return R.string.type_cash;
            case "Credit card":
                return R.string.type_credit_card;
            case "Check":
                return R.string.type_check;
            default:
                return R.string.status_unknown;
        }
    }

    private int getTransactionTypeStringResId(String transactionType) {
        // Any value other than these three, for example "Refund" in capitals, shows the
        // status_unknown text.
        switch (transactionType) {
            case "payment":
                return R.string.transaction_type_payment;
            case "refund":
                return R.string.transaction_type_refund;
            case "void":
                return R.string.transaction_type_void;
            default:
                return R.string.status_unknown;
        }
    }

}
