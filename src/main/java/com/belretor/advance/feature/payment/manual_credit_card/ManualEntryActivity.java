/*
 * A form for keying card details by hand and charging a booking. onCreate builds and injects the
 * component, sets up validation, and hands the booking and amount to the presenter. Five
 * text-change streams are reduced to one boolean that enables the toolbar's Charge item. Two
 * watchers reformat the card number and expiry as the user types. Pressing Charge turns the fields
 * into a CardBusinessModel for presenter.makePayment(). The presenter reports back through the
 * MvpManualEntryView callbacks, which show progress, set the title, or open the success or failure
 * screen.
 */
package com.belretor.advance.feature.payment.manual_credit_card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.ViewAnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.payment.CardBusinessModel;
import com.belretor.advance.feature.payment.payment_successful.PaymentSuccessActivity;
import com.belretor.advance.feature.payment.payment_unsuccessful.PaymentUnsuccessfulActivity;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.Utils;

import java.math.BigDecimal;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func5;

public class ManualEntryActivity extends BaseActivity<ManualEntryPresenter> implements MvpManualEntryView, Observer<Boolean> {

    /**
     * Duration in milliseconds shared by the fade and circular-reveal animations.
     */
    private final int animTime = 500;
    /**
     * Restored by initFromBundle and saved again in onSaveInstanceState, so it survives recreation
     * of the activity.
     */
    private Booking booking;
    private BigDecimal amount;
    /**
     * Holds the combined validation stream so onDestroy can stop it.
     */
    private Subscription subscription;

    @BindView(R.id.scroll_main)
    ScrollView scroll_main;

    @BindView(R.id.cc_number)
    EditText cc_number;

    @BindView(R.id.full_name)
    EditText full_name;

    @BindView(R.id.exp_date)
    EditText exp_date;

    @BindView(R.id.cvv)
    EditText cvv;

    @BindView(R.id.postal_code)
    EditText postal_code;

    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;

    @BindView(R.id.progress_layout)
    LinearLayout progress_layout;

    /**
     * The extra keys here must match the ones read in initFromBundle and written in
     * onSaveInstanceState.
     */
    public static void makeManualCreditCardPayment(Context ctx, Booking booking, BigDecimal amount){
        Intent intent = new Intent(ctx, ManualEntryActivity.class);
        intent.putExtra("extra-booking", booking);
        intent.putExtra("extra-amount", amount);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_forms);
        ButterKnife.bind(this);
        // Injection must finish before setupFormValidation and setInitialBooking run, because both
        // rely on the injected presenter.
        DaggerManualEntryComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .manualEntryModule(new ManualEntryModule(this))
                .build()
                .inject(this);
        setupFormValidation();
        presenter.setInitialBooking(booking, amount);
        // booking must already be populated at this point, since displayCustomerName reads
        // booking.customerInfo directly.
        displayCustomerName();
        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.MANUAL_CARD_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        // Reads the same keys that makeManualCreditCardPayment and onSaveInstanceState write.
        booking = bundle.getParcelable("extra-booking");
        amount = (BigDecimal) bundle.getSerializable("extra-amount");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writing the same keys lets a recreated activity come back through initFromBundle with
        // the same booking and amount.
        outState.putParcelable("extra-booking", booking);
        outState.putSerializable("extra-amount", amount);
        super.onSaveInstanceState(outState);
    }

    private void displayCustomerName(){
        // A null first or last name becomes an empty string. For example, null and "Lee" give "
        // Lee". If both are null the field gets a single space, which still passes
        // nameValidation's length check of at least 1.
        String first = booking.customerInfo.firstName == null ? "" : booking.customerInfo.firstName;
        String last = booking.customerInfo.lastName == null ? "" : booking.customerInfo.lastName;
        full_name.setText(first + " " + last);
    }

    private void  setupFormValidation(){
        // Length is measured after the dash formatter has run, so dashes count. Twelve digits
        // become "1234-5678-9012", which is 14 characters and passes.
        Observable<Boolean> ccNumberValidation = RxTextView.textChanges(cc_number)
                .map(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        return charSequence.length() >= 14;
                    }
                })
                .distinctUntilChanged();

        Observable<Boolean> nameValidation = RxTextView.textChanges(full_name)
                .map(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        return charSequence.length() >= 1;
                    }
                })
                .distinctUntilChanged();

        Observable<Boolean> expValidation = RxTextView.textChanges(exp_date)
                .map(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        // Matches the formatted MM/YY shape exactly. "1225" becomes "12/25", which
                        // is 5 characters and valid, while "122025" becomes "12/20/25", which is 8
                        // characters and invalid.
                        return charSequence.length() == 5;
                    }
                })
                .distinctUntilChanged();

        Observable<Boolean> cvvValidation = RxTextView.textChanges(cvv)
                .map(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        return charSequence.length() >= 3;
                    }
                })
                .distinctUntilChanged();

        Observable<Boolean> postalValidation = RxTextView.textChanges(postal_code)
                .map(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        return charSequence.length() >= 3;
                    }
                })
                .distinctUntilChanged();


        // RxBinding's textChanges emits each field's current text on subscription, so
        // combineLatest produces an initial result straight away. The outer distinctUntilChanged
        // means onNext fires only when overall validity flips.
        subscription = Observable.combineLatest(
                ccNumberValidation,
                nameValidation,
                expValidation,
                cvvValidation,
                postalValidation,
                new Func5<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean ccValid,
                                        Boolean nameValid,
                                        Boolean expValid,
                                        Boolean cvvValid,
                                        Boolean postalValid) {

                        return ccValid && nameValid &&
                                expValid && cvvValid && postalValid;
                    }
                }
        ).distinctUntilChanged().subscribe(this);

        exp_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // s.replace fires afterTextChanged again, and the equality check ends that loop.
                // On the second pass the text is already formatted, so nothing changes. For
                // example, "1225" becomes "12/25", and then "12/25" stays "12/25".
                String initial = s.toString();
                // remove all non-digits characters
                String processed = initial.replaceAll("\\D", "");
                // insert a slash after all groups of 2 digits that are followed by another digit
                processed = processed.replaceAll("(\\d{2})(?=\\d)", "$1/");

                // only rewrite when the formatting changed
                if (!initial.equals(processed)) {
                    // set the value
                    s.replace(0, initial.length(), processed);
                }
            }
        });

        cc_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Same loop-breaking pattern as the expiry watcher. For example,
                // "4111111111111111" becomes "4111-1111-1111-1111", and generateCardPayment strips
                // the dashes again.
                String initial = s.toString();
                // remove all non-digits characters
                String processed = initial.replaceAll("\\D", "");
                // insert a dash after all groups of 4 digits that are followed by another digit
                processed = processed.replaceAll("(\\d{4})(?=\\d)", "$1-");

                // only rewrite when the formatting changed
                if (!initial.equals(processed)) {
                    // set the value
                    s.replace(0, initial.length(), processed);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the validation stream so onNext no longer touches the toolbar after destruction.
        if(subscription != null) subscription.unsubscribe();
    }

    @Override
    public void displayProgressBar(boolean display) {
        if(display) {
            scroll_main.animate().alpha(0.0f).setDuration(animTime).start();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animateProgressCircularReveal(display);
            }else {
                progress_layout.animate().alpha(1.0f).setDuration(animTime).start();
            }
        }else {
            scroll_main.animate().alpha(1.0f).setDuration(animTime).start();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animateProgressCircularReveal(display);
            }else{
                progress_layout.animate().alpha(0.0f).setDuration(animTime).start();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void animateProgressCircularReveal(boolean display){
        // The reveal is centered on the layout. Its radius is the distance from the center to a
        // corner, so a 400×300 layout gives cx 200, cy 150 and a radius of 250, which covers the
        // whole view.
        int cx = progress_layout.getWidth()/2;
        int cy = progress_layout.getHeight()/2;

        Animator anim;
        if(display) {
            // Alpha is forced to 1 first, because the hide path and the pre-Lollipop path leave it
            // at 0.
            progress_layout.setAlpha(1f);
            float finalRadius = (float) Math.hypot(cx, cy);
            anim = ViewAnimationUtils.createCircularReveal(progress_layout, cx, cy, 0, finalRadius);
        }else{
            float initialRadius = (float) Math.hypot(cx, cy);
            anim = ViewAnimationUtils.createCircularReveal(progress_layout, cx, cy, initialRadius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Alpha is set to 0 once the shrinking reveal ends, so the layout stays hidden
                    // after the animation.
                    progress_layout.setAlpha(0f);
                }
            });
        }
        anim.setDuration(animTime);
        anim.start();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        toolbar.inflateMenu(R.menu.menu_credit_card);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        // Charge starts disabled and is enabled only through onNext when every field passes
        // validation.
        toolbar.getMenu().findItem(R.id.action_charge).setEnabled(false);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(R.id.action_charge == item.getItemId()){
                    AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Charge");
                    // The keyboard is hidden before charging so the progress animation is not
                    // covered.
                    Utils.hideSoftKeyboard(scroll_main);
                    presenter.makePayment(generateCardPayment());
                }
                return true;
            }
        });
    }

    /**
     * Relies on exp_date holding "MM/YY" with a slash. "12/25" gives exp_month 12 and exp_year 25,
     * a two-digit year as typed. The card number loses its dashes, cvv and name are trimmed, and
     * the postal code is passed as entered.
     */
    private CardBusinessModel generateCardPayment(){

        String date = exp_date.getText().toString();
        int slashIndex = date.indexOf("/");
        CardBusinessModel card = new CardBusinessModel();
        card.card_number = cc_number.getText().toString().replace("-", "");
        card.cvv = cvv.getText().toString().trim();
        card.name = full_name.getText().toString().trim();
        card.exp_month = Integer.parseInt(date.substring(0, slashIndex));
        card.exp_year = Integer.parseInt(date.substring(slashIndex + 1));
        card.zip_code = postal_code.getText().toString();

        return card;
    }

    @Override
    public void onCompleted() {}
    @Override
    public void onError(Throwable e) {}
    @Override
    public void onNext(Boolean done) {toolbar.getMenu().findItem(R.id.action_charge).setEnabled(done);}

    @Override
    public void setUpTitle(String total){
        // Inserts the presenter-supplied total into the title_charge_amount format string.
        String title = String.format(getString(R.string.title_charge_amount), total);
        toolbar.setTitle(title);
    }

    @Override
    public void paymentSuccessful(Booking booking, BigDecimal amount, int id, String message) {
        PaymentSuccessActivity.displayPaymentSuccessful(this, booking, amount, "payment", id, message);
        // Finishes after success so the back button does not return to the filled form.
        finish();
    }

    @Override
    public void paymentUnsuccessful(Booking booking, BigDecimal amount, int id, String message) {
        // Does not finish, so this form stays on the back stack for a retry after the failure
        // screen.
        PaymentUnsuccessfulActivity.displayPaymentUnsuccessful(this, booking, amount, "payment", id, message);
    }
}
