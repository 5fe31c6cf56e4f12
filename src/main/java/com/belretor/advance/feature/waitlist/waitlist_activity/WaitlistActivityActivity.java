/*
 * Screen for creating or editing a waitlist entry: it reads a product or an existing entry from
 * its bundle, hands it to the presenter, then forwards the date, optional start and end time,
 * person count and toolbar actions to the presenter as the user sets them. The presenter answers
 * through the view methods below, which only write formatted text, toggle widgets or close the
 * screen. The time section's visibility doubles as its on/off state, and collapsing it by hand
 * also clears the presenter's time. Views are bound and the presenter injected before initViews
 * and the mode checks in onCreate, which use both.
 */
package com.belretor.advance.feature.waitlist.waitlist_activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.format.DateFormat;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.business_model.waitlist.WaitlistEntry;
import com.belretor.advance.feature.products.ProductsActivity;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.TransitionController;
import com.belretor.advance.view.EmptyTextWatcher;
import com.belretor.advance.view.ImprovedStepperView;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Implements MvpWaitlistActivityView so the presenter held by BaseActivity can push display
 * changes back to this screen.
 */
public class WaitlistActivityActivity extends BaseActivity<WaitlistActivityPresenter>
        implements MvpWaitlistActivityView {

    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.screen)
    LinearLayout screen;

    @BindView(R.id.date)
    TextView date;

    @BindView(R.id.txt_start)
    TextView txt_start;
    @BindView(R.id.txt_end)
    TextView txt_end;

    @BindView(R.id.persons)
    ImprovedStepperView persons;

    @BindView(R.id.time_layout)
    LinearLayout time_layout;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.time_slider)
    SwitchCompat time_slider;
    @BindView(R.id.time_row_icon)
    ImageView time_row_icon;

    /**
     * Current time and date, captured once in initViews; the time and date pickers always open at
     * these values, not at what the user picked before.
     */
    private int todayHour;
    private int todayMinute;
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    private TransitionController transitionController;

    /**
     * Launch values read by initFromBundle; whichever of product and entry is non-null picks the
     * presenter call, menu and title in onCreate, and createNewItem defaults to true when its flag
     * is absent.
     */
    Product product;
    WaitlistEntry entry;
    boolean createNewItem;

    // Fades out, moves, then fades in, one after another
    private final TransitionController.TransitionFactory factoryTransitionSequentially = new TransitionController.TransitionFactory() {
        // TransitionSet needs API 19, hence the annotation; setDuration on the set gives each of
        // the three children 150 ms, so with sequential ordering the whole sequence takes about
        // 450 ms.
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public Transition createTransition() {
            return new TransitionSet()
                    .addTransition(new Fade(Fade.OUT))
                    .addTransition(new ChangeBounds())
                    .addTransition(new Fade(Fade.IN))
                    .setDuration(150)
                    .setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
        }
    };

    /**
     * Opens this screen directly on an existing entry, with the new-entry flag false so the
     * presenter is told it is an edit.
     */
    public static void editWaitlistEntry(Context ctx, WaitlistEntry entry) {
        Intent intent = new Intent(ctx, WaitlistActivityActivity.class);
        intent.putExtra("WAITLIST_ENTRY", entry);
        intent.putExtra("WAITLIST_NEW_ENTRY", false);
        ctx.startActivity(intent);
    }

    /**
     * A new entry starts from the product list rather than from this screen; this class and a
     * bundle flagging a new entry go along with the filter to
     * ProductsActivity.displayProductsList.
     */
    public static void createNewWaitlistItem(Context context, Serializable filterProducts) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("WAITLIST_NEW_ENTRY", true);

        ProductsActivity.displayProductsList(context, filterProducts,
                com.belretor.advance.feature.waitlist.waitlist_activity.WaitlistActivityActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waitlist_activity_activity);
        // Views must be bound before initViews touches them, and the presenter injected before the
        // setProduct and setWaitlistEntry calls below.
        ButterKnife.bind(this);

        DaggerWaitlistActivityComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .waitlistActivityModule(new WaitlistActivityModule(this))
                .build()
                .inject(WaitlistActivityActivity.this);

        initViews();

        if (product != null) {
            presenter.setProduct(product, createNewItem);
            toolbar.inflateMenu(R.menu.product_advancedoptions_menu);
            toolbar.setTitle(product.name);
        }

        if (entry != null) {
            presenter.setWaitlistEntry(entry, createNewItem);
            toolbar.inflateMenu(R.menu.waitlist_entry_dialog_choice_menu);
            toolbar.setTitle(entry.product);
        }

        // Sent on every onCreate, so also after the activity is recreated.
        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.WAITLIST_EDIT_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        // Keys must match those written in onSaveInstanceState and by editWaitlistEntry; a missing
        // flag counts as a new entry.
        product = bundle.getParcelable("com.belretor.advance.feature.products.selected_product");
        entry = bundle.getParcelable("WAITLIST_ENTRY");
        createNewItem = bundle.getBoolean("WAITLIST_NEW_ENTRY", true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the launch values under the same keys initFromBundle reads.
        outState.putBoolean("WAITLIST_NEW_ENTRY", createNewItem);
        outState.putParcelable("WAITLIST_ENTRY", entry);
        outState.putParcelable("com.belretor.advance.feature.products.selected_product", product);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        final Calendar c = Calendar.getInstance();
        todayHour = c.get(Calendar.HOUR_OF_DAY);
        todayMinute = c.get(Calendar.MINUTE);
        todayYear = c.get(Calendar.YEAR);
        todayMonth = c.get(Calendar.MONTH);
        todayDay = c.get(Calendar.DAY_OF_MONTH);

        // Set before the watcher is attached, so this starting value is not reported to the
        // presenter.
        persons.numberValue.setText("1");

        // The buttons send a change of -1 or +1, while typed text goes to setTypedPersons as an
        // absolute count.
        persons.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPersons(-1);
            }
        });

        persons.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPersons(1);
            }
        });

        // Lets the number field take focus on touch so a count can be typed, not only stepped.
        persons.numberValue.setFocusableInTouchMode(true);
        // Keep at least one person in the field
        persons.numberValue.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, a number too long for an int or a value below 1 becomes "1". Setting
                // the text runs this watcher again, which then sees "1" and stops. A valid count is
                // handed to the presenter as the new total.
                if (s.toString().length() > 0) {
                    Integer value;
                    try {
                        value = Integer.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        persons.numberValue.setText("1");
                        return;
                    }

                    // For example "0" or "-3" parse fine but are reset to "1", and the watcher's
                    // rerun on "1" passes 1 to setTypedPersons; empty text ends the same way.
                    if (value < 1) {
                        persons.numberValue.setText("1");
                    } else {
                        presenter.setTypedPersons(value);
                    }
                } else {
                    persons.numberValue.setText("1");
                }
            }
        });

        // The controller works on the whole screen layout with the sequential fade, move and fade
        // set.
        transitionController = new TransitionController((ViewGroup) findViewById(R.id.screen), factoryTransitionSequentially);
        // Starts with the time section hidden and the switch off without calling resetTime, unlike
        // a collapse by the user.
        collapseTime();
    }

    /**
     * Tapping the row and tapping the switch run the same toggle; the visibility of time_layout is
     * the state, so the switch's own checked flip is overwritten by expandTime or collapseTime to
     * match it.
     */
    @OnClick({R.id.time_slider_layout})
    public void onClickTimeSlider() {
        transitionController.animate();

        if (time_layout.getVisibility() == View.VISIBLE) {
            collapseTimeAndReset();
        } else {
            expandTime();
        }
    }

    /**
     * Same toggle, bound to the switch itself.
     */
    @OnClick({R.id.time_slider})
    public void onClickTimeeSlider() {
        transitionController.animate();

        if (time_layout.getVisibility() == View.VISIBLE) {
            collapseTimeAndReset();
        } else {
            expandTime();
        }
    }

    /**
     * Part of the view interface, so the presenter can also open the time section; the accent
     * colour and checked switch mark it as active.
     */
    @Override
    public void expandTime() {
        time_layout.setVisibility(View.VISIBLE);
        time.setTextColor(ContextCompat.getColor(this, R.color.zozi_accent));
        time_slider.setChecked(true);
    }

    /**
     * Only a collapse by the user clears the presenter's time.
     */
    private void collapseTimeAndReset() {
        collapseTime();
        presenter.resetTime();
    }

    private void collapseTime() {
        time_layout.setVisibility(View.GONE);
        time.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        time_slider.setChecked(false);
    }

    /**
     * Both time pickers open at the time captured in initViews and follow the device's 12/24-hour
     * setting; the hour delivered is 0 to 23 either way.
     */
    @OnClick(R.id.start_time_layout)
    public void pickStartTime() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Start Time");

        TimePickerDialog start_time = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                presenter.selectStartTime(hourOfDay, minute);
            }
        }, todayHour, todayMinute, DateFormat.is24HourFormat(this));
        start_time.show();
    }

    /**
     * Same as pickStartTime, but the result goes to selectEndTime.
     */
    @OnClick({R.id.end_time_layout})
    public void pickEndTime() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "End Time");

        TimePickerDialog end_time = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                presenter.selectEndTime(hourOfDay, minute);
            }
        }, todayHour, todayMinute, DateFormat.is24HourFormat(this));
        end_time.show();
    }

    /**
     * DatePicker months are zero-based as in Calendar and reach selectDate unchanged, so March 5
     * arrives as month 2, day 5.
     */
    @OnClick(R.id.date_layout)
    public void pickDate() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Start Date");

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                presenter.selectDate(selectedYear, selectedMonth, selectedDay);
            }
        }, todayYear, todayMonth, todayDay).show();
    }

    /**
     * The presenter supplies already formatted strings; these setters only show them.
     */
    @Override
    public void setSelectedDate(String selectedDate) {
        date.setText(selectedDate);
    }

    @Override
    public void setSelectedStartTime(String time) {
        txt_start.setText(time);
    }

    @Override
    public void setSelectedEndTime(String time) {
        txt_end.setText(time);
    }

    /**
     * Only the minus button is toggled; the plus button and the typed field stay usable.
     */
    @Override
    public void enablePersons(boolean enable) {
        persons.btnMinus.setEnabled(enable);
    }

    /**
     * Setting the text fires the watcher from initViews, which for a count of 1 or more hands the
     * same count back through setTypedPersons.
     */
    @Override
    public void updatePersons(int numPeople) {
        persons.numberValue.setText(String.valueOf(numPeople));
    }

    /**
     * One listener serves both menus inflated in onCreate; items other than save and customer info
     * are still reported as handled by returning true.
     */
    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white_text));

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (R.id.menu_save_waitlist_entry == menuItem.getItemId()) {
                    AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "SAVE WAITLIST ENTRY");
                    presenter.saveWaitlistEntry();
                } else if (R.id.menu_view_customer_info == menuItem.getItemId()) {
                    AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "VIEW CUSTOMER INFORMATION");
                    presenter.viewCustomerInfo();
                }
                return true;
            }
        });
    }

    /**
     * Alpha rather than visibility keeps the bar's layout space so the screen does not shift; the
     * save item is disabled while busy, but only when it is the first menu item.
     */
    @Override
    public void showProgress(Boolean show) {
        progress_bar.setAlpha(show ? 1f : 0f);

        if (toolbar.getMenu().getItem(0).getItemId() == R.id.menu_save_waitlist_entry) {
            toolbar.getMenu().getItem(0).setEnabled(!show);
        }
    }

    @Override
    public void displayError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * finishAfterTransition plays a return transition where the platform supports it and otherwise
     * simply finishes.
     */
    @Override
    public void exit() {
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
