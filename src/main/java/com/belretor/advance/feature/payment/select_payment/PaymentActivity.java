/*
 * Lets the user pick card, cash or check, enter an amount, and start a payment or refund for a
 * booking passed in through makeTransaction. onCreate binds views, builds a DaggerPaymentComponent
 * with this activity as the view, injects the presenter and event bus, and hands the presenter the
 * booking and refund flag. The three card clicks update two selection flags, push a type code to
 * the presenter, restyle the buttons and rebuild the toolbar menu. A menu click parses the typed
 * amount and sends it with the type, then starts the card screen, the refund or the cash/check
 * dialog. The presenter reports back through the MvpPaymentView callbacks.
 */
package com.belretor.advance.feature.payment.select_payment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.MenuItem;
import android.view.ViewAnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.feature.payment.payment_successful.PaymentSuccessActivity;
import com.belretor.advance.feature.payment.payment_unsuccessful.PaymentUnsuccessfulActivity;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.CurrencyUtils;
import com.belretor.advance.utils.TextUtils;
import com.belretor.advance.view.EmptyTextWatcher;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Payment Activity
 */
public class PaymentActivity extends BaseActivity<PaymentPresenter> implements MvpPaymentView {
    @BindView(R.id.total)
    EditText total;
    @BindView(R.id.credit)
    CardView credit;
    @BindView(R.id.credit_text)
    TextView credit_text;
    @BindView(R.id.cash)
    CardView cash;
    @BindView(R.id.cash_text)
    TextView cash_text;
    @BindView(R.id.check)
    CardView check;
    @BindView(R.id.check_text)
    TextView check_text;
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.progress_layout)
    LinearLayout progress_layout;
    @BindView(R.id.main_layout)
    LinearLayout main_layout;
    /**
     * Filled by initFromBundle; onCreate passes it to the presenter right after injection, so it
     * has to be set by then.
     */
    private Booking booking;
    /**
     * Duration in milliseconds for every fade and circular reveal on this screen.
     */
    private final int animTime = 500;
    /**
     * Selection state for the three payment buttons: card wins over check, and cash is selected
     * when both flags are false. Card is the default, so the payment menu shows first unless this
     * is a refund.
     */
    private boolean cardSelected = true;
    private boolean checkSelected = false;
    /**
     * When true, the toolbar title switches to the refund text, the menu is always menu_license,
     * and continue sends a refund request instead of opening the cash/check dialog.
     */
    private boolean isRefund = false;

    /**
     * Uses the same extra keys that initFromBundle reads and onSaveInstanceState writes, so a
     * recreated activity keeps the same booking and mode.
     */
    public static void makeTransaction(Context ctx, Booking booking, boolean isRefund) {
        Intent intent = new Intent(ctx, PaymentActivity.class);
        intent.putExtra("extra-booking", booking);
        intent.putExtra("extra-refund", isRefund);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ButterKnife.bind(this);
        // PaymentModule wraps this activity as the MvpPaymentView; inject must come before the
        // presenter call below, which relies on the injected presenter.
        DaggerPaymentComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .paymentModule(new PaymentModule(this))
                .build()
                .inject(this);
        this.presenter.setInitialBooking(booking, isRefund);
        setupToolbar(toolbar);
        // Reformats every edit as a currency amount, treating the typed digits as cents,
        // cash-register style.
        total.addTextChangedListener(new EmptyTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                if (total != null) {
                    // setText below fires this watcher again, so it is removed first and re-added
                    // afterwards to avoid endless recursion.
                    total.removeTextChangedListener(this);

                    String amount = TextUtils.isTrimEmpty(editable.toString()) ? "0.00" : editable.toString();
                    // Everything but digits is dropped, including any minus sign or separator, so
                    // the result is never negative; typed text "$12.345" becomes "12345".
                    String cleanString = amount.replaceAll("[^0-9]", "");
                    if (cleanString.isEmpty()) cleanString = "0";
                    // setScale(2) and then dividing by 100 while keeping the receiver's scale of 2
                    // shifts the last two digits into cents: 12345 becomes 12345.00, then 123.45.
                    // Deleting a character shifts digits right, so "$1.2" becomes 0.12, and blank
                    // input ends as 0.00.
                    BigDecimal parsed = new BigDecimal(cleanString).setScale(2, BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);
                    String formatted = CurrencyUtils.toCurrencyString(parsed);
                    total.setText(formatted);
                    // Keeps the cursor at the end so further digits are appended after the
                    // reformat.
                    total.setSelection(formatted.length());
                    total.addTextChangedListener(this);
                }
            }
        });
        setMenu();
        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.TRANSACTION_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        booking = bundle.getParcelable("extra-booking");
        isRefund = bundle.getBoolean("extra-refund");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("extra-booking", booking);
        // The refund flag is stored as a boxed Boolean; getBoolean in initFromBundle still reads
        // it back under the same key.
        outState.putSerializable("extra-refund", isRefund);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void displayProgressBar(boolean display) {
        if (display) {
            main_layout.animate().alpha(0f).setDuration(animTime).start();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animateProgressCircularReveal(display);
            } else {
                progress_layout.animate().alpha(1f).setDuration(animTime).start();
            }
        } else {
            main_layout.animate().alpha(1f).setDuration(animTime).start();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animateProgressCircularReveal(display);
            } else {
                progress_layout.animate().alpha(0f).setDuration(animTime).start();
            }
        }
    }

    /**
     * The circle is centred on the progress layout and its radius is the half-diagonal, hypot(cx,
     * cy), so it reaches the corners: for a 600 by 400 layout, cx 300 and cy 200 give about 360.6.
     * A layout not yet measured has width and height 0, so the radius is 0.
     */
    @TargetApi(21)
    private void animateProgressCircularReveal(boolean display) {
        int cx = (progress_layout.getWidth()) / 2;
        int cy = (progress_layout.getHeight()) / 2;
        Animator anim;
        if (display) {
            // Alpha may still be 0 from an earlier hide, so it is restored before the reveal grows
            // from radius 0.
            progress_layout.setAlpha(1f);
            float finalRadius = (float) Math.hypot(cx, cy);
            anim =
                    ViewAnimationUtils.createCircularReveal(progress_layout, cx, cy, 0, finalRadius);
        } else {
            float initialRadius = (float) Math.hypot(cx, cy);
            anim =
                    ViewAnimationUtils.createCircularReveal(progress_layout, cx, cy, initialRadius, 0);
            // The reveal clip ends with the animation, after which the view would show again in
            // full; setting alpha to 0 at the end keeps it hidden.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    progress_layout.setAlpha(0f);
                }
            });
        }
        anim.setDuration(animTime);
        anim.start();
    }

    /**
     * Resets all three buttons to the inactive white style, then paints only the selected one
     * black with its active icon, checking card first, then check, and falling back to cash.
     */
    private void setButtonColor() {
        credit.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white));
        cash.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white));
        check.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white));
        credit_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_credit, 0, 0);
        credit_text.setTextColor(ContextCompat.getColor(this, R.color.black));
        cash_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cash_inactive, 0, 0);
        cash_text.setTextColor(ContextCompat.getColor(this, R.color.black));
        check_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_check_inactive, 0, 0);
        check_text.setTextColor(ContextCompat.getColor(this, R.color.black));
        if (cardSelected) {
            credit.setCardBackgroundColor(ContextCompat.getColor(this, R.color.black));
            credit_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_credit_active, 0, 0);
            credit_text.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else if (checkSelected) {
            check.setCardBackgroundColor(ContextCompat.getColor(this, R.color.black));
            check_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_check_active, 0, 0);
            check_text.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            cash.setCardBackgroundColor(ContextCompat.getColor(this, R.color.black));
            cash_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cash_active, 0, 0);
            cash_text.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Each click handler sets the flags and sends the presenter its type code with a null amount
     * (3 card, 1 cash, 2 check), then refreshes the button style and menu; the typed amount is
     * only sent from the menu click.
     */
    @OnClick(R.id.credit)
    public void credit() {
        cardSelected = true;
        checkSelected = false;
        presenter.setAmount(3, null);
        setButtonColor();
        setMenu();
    }

    @OnClick(R.id.cash)
    public void cash() {
        cardSelected = false;
        checkSelected = false;
        presenter.setAmount(1, null);
        setButtonColor();
        setMenu();
    }

    @OnClick(R.id.check)
    public void check() {
        cardSelected = false;
        checkSelected = true;
        presenter.setAmount(2, null);
        setButtonColor();
        setMenu();
    }

    /**
     * Clears and re-inflates the toolbar menu on every selection change: menu_license for refunds
     * or for cash and check, and menu_payment only for a card payment. The click listener is
     * replaced each time as well.
     */
    private void setMenu() {
        toolbar.getMenu().clear();
        if (isRefund || !cardSelected)
            toolbar.inflateMenu(R.menu.menu_license);
        else
            toolbar.inflateMenu(R.menu.menu_payment);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The amount is read from the field at click time and sent first, so whichever
                // presenter action follows sees the current amount and type.
                String amountString = total.getText().toString();
                // Parses with the default locale's number format into a BigDecimal; if nothing can
                // be parsed from that position, parse returns null and that null goes to the
                // presenter.
                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
                df.setParseBigDecimal(true);
                // Parsing starts at index 1 to skip the leading currency symbol
                BigDecimal amount = (BigDecimal) df.parse(amountString, new ParsePosition(1));
                // Same type codes as the click handlers: 3 card, 2 check, 1 cash.
                if (cardSelected) presenter.setAmount(3, amount);
                else if (checkSelected)
                    presenter.setAmount(2, amount);
                else presenter.setAmount(1, amount);
                // Any other item id still updates the amount and is reported as handled by
                // returning true.
                if (R.id.action_credit == item.getItemId()) {
                    presenter.showCreditCardScreen();
                    AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Credit Card");
                } else if (R.id.action_continue == item.getItemId()) {
                    // A refund takes precedence over the selected method; check and cash both open
                    // the same dialog and differ only in the analytics label.
                    if (isRefund) {
                        presenter.sendRefundRequest();
                        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Refund");
                    } else if (checkSelected) {
                        presenter.showCashCheckPayDialog();
                        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Check");
                    } else {
                        presenter.showCashCheckPayDialog();
                        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Cash");
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        // The title depends on isRefund, which must already be restored when onCreate calls this.
        if (isRefund) toolbar.setTitle(getString(R.string.refund_trans));
        else toolbar.setTitle(getString(R.string.trans_info));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void setDisplayAmount(String amount) {
        // setText goes through the text watcher, so the field ends up holding the reformatted
        // amount.
        total.setText(amount);
        total.setSelection(amount.length());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void paymentSuccessful(Booking booking, BigDecimal amount, int type, String notes) {
        // Only a successful payment closes this screen; the failure and refund callbacks start
        // their result screen and leave this one open.
        PaymentSuccessActivity.displayPaymentSuccessful(this, booking, amount, "payment", type, notes);
        finish();
    }

    @Override
    public void paymentUnsuccessful(Booking booking, BigDecimal amount, int response_code, String errorMsg) {
        PaymentUnsuccessfulActivity.displayPaymentUnsuccessful(this, booking, amount, "payment", response_code, errorMsg);
    }

    @Override
    public void refundSuccessful(Booking booking, int response_code, BigDecimal amount, String msg) {
        // The response code goes where paymentSuccessful passes the payment type, with "refund" as
        // the mode string.
        PaymentSuccessActivity.displayPaymentSuccessful(this, booking, amount, "refund", response_code, msg);
    }

    @Override
    public void refundUnsuccessful(Booking booking, int response_code, BigDecimal amount, String err) {
        PaymentUnsuccessfulActivity.displayPaymentUnsuccessful(this, booking, amount, "refund", response_code, err);
    }
}
