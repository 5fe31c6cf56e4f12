/*
 * Edits a waitlist customer's first name, last name, email and phone, then hands the entry to the
 * presenter to create or update it. The entry and the create-or-update flag come from intent
 * extras read in initFromBundle, and onCreate copies the entry's fields into four EditTexts. Their
 * text changes feed a combined RxJava stream whose result enables or disables the toolbar's save
 * item through onNext. Save writes the texts back into the entry, and the presenter then drives
 * the progress animation, the error toast and the exit through the view methods here.
 */
package com.belretor.advance.feature.waitlist.waitlist_customer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.ViewAnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.waitlist.WaitlistEntry;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.Utils;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func4;

public class WaitlistCustomerActivity extends BaseActivity<WaitlistCustomerPresenter>
    implements MvpWaitlistCustomerView, Observer<Boolean>
{
    @BindView(R.id.first)
    EditText first;
    @BindView(R.id.last)
    EditText last;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.phone)
    EditText phone;

    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.progress_layout)
    LinearLayout progress_layout;
    @BindView(R.id.scroll_main)
    ScrollView scroll_main;

    private Subscription subscription;
    /**
     * Duration in milliseconds for every fade and circular reveal, set once in the constructor.
     */
    private final int animTime;
    /**
     * Picks between adding and updating in the presenter; true when the extra is absent.
     */
    private boolean createNewItem;
    /**
     * Taken from the intent extras and read in onCreate, so initFromBundle must have set it first;
     * save mutates this same object in place.
     */
    private WaitlistEntry waitlistEntry;

    public WaitlistCustomerActivity() {
        animTime = 500;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waitlist_info);
        ButterKnife.bind(this);
        DaggerWaitlistCustomerComponent.builder().applicationComponent(BaseApplication.getApplicationComponent())
            .waitlistCustomerModule(new WaitlistCustomerModule(this)).build().inject(this);
        // Subscribed before the fields are filled, so each setText below also runs through
        // validation; the save item ends enabled only if the loaded entry already passes every
        // rule.
        setupFormValidation();

        first.setText(waitlistEntry.firstName != null ? waitlistEntry.firstName : "");
        last.setText(waitlistEntry.lastName != null ? waitlistEntry.lastName : "");
        phone.setText(waitlistEntry.phoneNumber != null ? waitlistEntry.phoneNumber : "");
        email.setText(waitlistEntry.emailAddress != null ? waitlistEntry.emailAddress : "");

        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.WAITLIST_CUSTOMER_INFO_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        // A missing flag means a new entry, so the presenter will add rather than update.
        createNewItem = bundle.getBoolean("WAITLIST_NEW_ENTRY", true);
        waitlistEntry = bundle.getParcelable("EXTRA_WAITLIST_ITEM");
    }
    /**
     * Uses the same two extra keys that initFromBundle reads, so both sides must change together.
     */
    public static void viewWaitlistCustomerInfo(Context ctx, WaitlistEntry item, boolean createNewItem) {
        Intent intent = new Intent(ctx, WaitlistCustomerActivity.class);
        intent.putExtra("EXTRA_WAITLIST_ITEM", item);
        intent.putExtra("WAITLIST_NEW_ENTRY", createNewItem);
        ctx.startActivity(intent);
    }

    private void setupFormValidation() {
        // Names and phone need at least two characters: "Al" gives true and "A" gives false;
        // distinctUntilChanged passes on only changes of that result, not every keystroke.
        Observable<Boolean> firstObservable = RxTextView.textChanges(first).map(new Func1<CharSequence, Boolean>() {
            @Override public Boolean call(CharSequence charSequence) {
                return charSequence.length() > 1;
            }
        }).distinctUntilChanged();

        Observable<Boolean> lastObservable = RxTextView.textChanges(last).map(new Func1<CharSequence, Boolean>() {
            @Override public Boolean call(CharSequence charSequence) {
                return charSequence.length() > 1;
            }
        }).distinctUntilChanged();

        Observable<Boolean> emailOservable = RxTextView.textChanges(email).map(new Func1<CharSequence, Boolean>() {
            @Override public Boolean call(CharSequence charSequence) {
                return Patterns.EMAIL_ADDRESS.matcher(charSequence).matches();
            }
        }).distinctUntilChanged();

        Observable<Boolean> phoneObservable = RxTextView.textChanges(phone).map(new Func1<CharSequence, Boolean>() {
            @Override public Boolean call(CharSequence charSequence) {
                return charSequence.length() > 1;
            }
        }).distinctUntilChanged();

        // combineLatest emits only after all four streams have emitted once; textChanges emits the
        // current text on subscription, so a first result arrives at once, and the AND is true
        // only when every field is valid.
        subscription = Observable.combineLatest(firstObservable, lastObservable, emailOservable, phoneObservable, new Func4<Boolean, Boolean, Boolean, Boolean, Boolean>() {
            @Override public Boolean call(Boolean aBoolean, Boolean aBoolean2, Boolean aBoolean3, Boolean aBoolean4) {
                return aBoolean && aBoolean2 && aBoolean3 && aBoolean4;
            }
        }).distinctUntilChanged().subscribe(this);
    }

    @Override public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        toolbar.inflateMenu(R.menu.waitlist_customer);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        // Save starts disabled and is enabled only by onNext.
        toolbar.getMenu().findItem(R.id.save).setEnabled(false);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                if (R.id.save == item.getItemId()) {
                    AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "SAVE WAITLIST ENTRY");
                    Utils.hideSoftKeyboard(scroll_main);

                    // Copies the on-screen texts into the entry object before the presenter sends
                    // it to the repository.
                    waitlistEntry.firstName = first.getText().toString();
                    waitlistEntry.lastName = last.getText().toString();
                    waitlistEntry.phoneNumber = phone.getText().toString();
                    waitlistEntry.emailAddress = email.getText().toString();
                    presenter.saveWaitlistEntry(waitlistEntry, createNewItem);
                }
                // Returns true for every item, so all menu clicks count as handled here.
                return true;
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Stops the validation stream so it no longer listens to the EditTexts or touches the
        // toolbar after destruction.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override public void onCompleted() {

    }
    @Override public void onError(Throwable e) {

    }

    @Override public void onNext(Boolean done) {
        // done is the combined result: true only when all four fields pass.
        toolbar.getMenu().findItem(R.id.save).setEnabled(done);
    }

    @Override public Context getContext() {
        return this;
    }

    /**
     * true fades the form out and brings the progress layout in; false does the reverse. From
     * Lollipop the progress layout uses a circular reveal instead of an alpha fade.
     */
    @Override public void displayProgressBar(boolean display) {
        if (display) {
            scroll_main.animate().alpha(0).setDuration(animTime).start();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animateProgressCircularReveal(display);
            } else {
                progress_layout.animate().alpha(1).setDuration(animTime).start();
            }
        } else {
            scroll_main.animate().alpha(1).setDuration(animTime).start();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animateProgressCircularReveal(display);
            } else {
                progress_layout.animate().alpha(0).setDuration(animTime).start();
            }
        }
    }
    @Override public void displayWaitlistLoadError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @TargetApi(21)
    private void animateProgressCircularReveal(boolean display) {
        // The reveal is centred in the layout, with a radius of half its diagonal so it reaches
        // the corners: a 400 by 300 layout gives cx 200, cy 150 and radius 250.
        int cx = progress_layout.getWidth() / 2;
        int cy = progress_layout.getHeight() / 2;
        Animator anim;
        if (display) {
            // Alpha goes back to 1 first because the hidden state is alpha 0, which would keep the
            // reveal invisible.
            progress_layout.setAlpha(1);
            float finalRadius = (float) Math.hypot(cx, cy);
            anim = ViewAnimationUtils.createCircularReveal(progress_layout, cx, cy, 0, finalRadius);
        } else {
            float initialRadius = (float) Math.hypot(cx, cy);
            anim = ViewAnimationUtils.createCircularReveal(progress_layout, cx, cy, initialRadius, 0);
            // Setting alpha to 0 at the end keeps the layout hidden once the reveal's clipping
            // ends with the animation.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    progress_layout.setAlpha(0);
                }
            });
        }
        anim.setDuration(animTime);
        anim.start();
    }

    @Override
    public void exit() {
        // Finishes with the reverse activity transition where the platform supports it, otherwise
        // a plain finish.
        ActivityCompat.finishAfterTransition(this);
    }

}
