package com.belretor.advance.feature.bookings;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.feature.availability.ViewAvailabilityActivity;
import com.belretor.advance.feature.bookings.search_bookings.SearchBookingResultActivity;
import com.belretor.advance.feature.login.LoginActivity;
import com.belretor.advance.feature.view_booking.ViewBookingActivity;
import com.belretor.advance.utils.AllDaysDecorator;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.DateTimeUtils;
import com.belretor.advance.utils.DotsViewDecorator;
import com.belretor.advance.utils.FontDayViewDecorator;
import com.belretor.advance.utils.FontWeekDateFormatter;
import com.belretor.advance.utils.TodayViewDecorator;
import com.belretor.advance.utils.TransitionListenerAdapter;
import com.belretor.advance.view.FabSheet;
import com.belretor.advance.view.InsetPagerAdapter;
import com.belretor.advance.view.ViewPagerUtils;

import java.util.HashSet;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.utils.Util;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Dashboard screen: three tabbed booking lists, a date header that expands into a month calendar,
 * and a FAB sheet for new bookings. User actions are forwarded to the presenter; the presenter
 * pushes results back through the MvpBookingView methods.
 */
public class BookingActivity extends BaseActivity<BookingPresenter> implements MvpBookingView {
    public static final String TAG = BookingActivity.class.getSimpleName();

    @BindView(R.id.ll_dashboard)
    LinearLayout llDashboard;

    @BindView(R.id.tab_rentals)
    ViewGroup tabRentals;

    @BindView(R.id.tab_activity)
    ViewGroup tabActivity;

    @BindView(R.id.tab_all)
    ViewGroup tabAll;

    @BindView(R.id.txt_rental_counter)
    TextView txtRentalCounter;

    @BindView(R.id.txt_activity_counter)
    TextView txtActivityCounter;

    @BindView(R.id.txt_all_counter)
    TextView txtAllCounter;

    @BindView(R.id.txt_selected_date)
    TextView txtSelectedDate;

    @BindView(R.id.btn_prev_date)
    ImageButton btnPrevDate;

    @BindView(R.id.btn_next_date)
    ImageButton btnNextDate;

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.tabs)
    TabLayout slidingTabs;

    @BindView(R.id.calendarView)
    MaterialCalendarView calendar;

    @BindView(R.id.rl_no_conn)
    RelativeLayout rlNoConnectivity;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;

    @BindView(R.id.fab_new_booking)
    FabSheet fabNewBooking;

    @BindView(R.id.rv_rentals)
    RecyclerView rvRentals;

    @BindView(R.id.rv_activities)
    RecyclerView rvActivities;

    @BindView(R.id.rv_all)
    RecyclerView rvAll;

    private BookingActivityAdapter dashboardActivityAdapter;
    private RentalBookingsAdapter dashboardRentalAdapter;
    private AllBookingsAdapter dashboardAllAdapter;

    private MaterialSheetFab<FabSheet> materialSheetFab;

    private DotsViewDecorator dotsViewDecorator;

    private String currentFormattedDate;
    private String currentFormattedMonth;

    private boolean calendarTransitionIsFinished = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);

        ButterKnife.bind(this);
        // The listeners registered here read the presenter only when they fire, which is after the
        // injection below has set it.
        initViews();

        DaggerBookingComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .bookingModule(new BookingModule(this))
                .build()
                .inject(this);

        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.DASHBOARD_SCREEN);

        setNavPosition(0);
    }

    @Override
    protected void initFromBundle(Bundle savedInstanceState) {
        Log.d(TAG, "initFromBundle()");
    }

    @Override
    protected boolean shouldLoadNavDrawer() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration runs on every resume. Crashes are uploaded without asking and include
        // device data.
        trackCrashes();
    }

    private void trackCrashes() {
        String appID = Util.getAppIdentifier(this);
        CrashManager.register(this, appID, new CrashManagerListener() {
            @Override
            public boolean shouldAutoUploadCrashes() {
                return true;
            }

            @Override
            public boolean includeDeviceData(){
                return true;
            }

        });
    }

    private void initViews() {
        //
        // Text Date
        //
        txtSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onDateClicked();
            }
        });

        //
        // Calendar
        //
        calendar.setWeekDayFormatter(new FontWeekDateFormatter(TypefaceUtils.load(this.getContext().getAssets(), "fonts/DINOT.otf")));

        calendar.addDecorator(new AllDaysDecorator(this, R.drawable.selected_calendar_date));
        calendar.addDecorator(new TodayViewDecorator(this, R.drawable.selected_calendar_today));
        calendar.addDecorator(new FontDayViewDecorator(TypefaceUtils.load(this.getContext().getAssets(), "fonts/DINOT.otf")));

        dotsViewDecorator = new DotsViewDecorator(this, null);
        calendar.addDecorator(dotsViewDecorator);
        calendar.setTopbarVisible(false);
        calendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // Only selections reach the presenter; deselection callbacks are ignored.
                if (selected) {
                    presenter.onDaySelected(DateTimeUtils.dateToLocalDate(date.getDate()));
                }
            }
        });

        calendar.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Month paging only matters while the calendar is open. The header then shows the
                // month, and statistics are refreshed for that month.
                if (calendar.getVisibility() == View.VISIBLE) {
                    currentFormattedMonth = getMonthAndYear(DateTimeUtils.dateToLocalDate(date.getDate()));
                    txtSelectedDate.setText(currentFormattedMonth);
                    presenter.refreshStatistics(DateTimeUtils.dateToLocalDate(date.getDate()));
                }
            }
        });

        //
        // Buttons
        //
        btnNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrows step by month while the calendar is open and by day while it is
                // collapsed.
                if (calendar.getVisibility() == View.VISIBLE) {
                    calendar.goToNext();
                } else {
                    presenter.onSelectNextDay();
                }
            }
        });

        btnPrevDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendar.getVisibility() == View.VISIBLE) {
                    calendar.goToPrevious();
                } else {
                    presenter.onSelectPrevDay();
                }
            }
        });

        //
        // Animation Sliding Tabs
        //
        final InsetPagerAdapter pagerAdapter = new InsetPagerAdapter(
                R.id.rv_activities, R.id.rv_rentals, R.id.rv_all);
        // Each page is a RecyclerView and needs a layout manager before it can show its adapter's
        // items.
        pagerAdapter.setOnPageInitListener(new InsetPagerAdapter.OnPageInitListener() {
            @Override
            public void onPageInit(int position, View view) {
                final RecyclerView recyclerView = (RecyclerView) view;
                recyclerView.setLayoutManager(new LinearLayoutManager(BookingActivity.this));
            }
        });

        viewpager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page attached from any position. Even from
        // page 0, page 2 is kept, so list state is never rebuilt on swipe.
        viewpager.setOffscreenPageLimit(2);

        // Tab order (activity, rentals, all) must match the page id order given to the pager
        // adapter above.
        ViewPagerUtils.addTabs(viewpager, slidingTabs, tabActivity, tabRentals, tabAll);

        //
        // Adapters
        //
        dashboardActivityAdapter = new BookingActivityAdapter(new ActivityAdapterDelegate.DashboardActivityListener() {
            @Override
            public void onOpenActivity(ZoziActivityInfo zoziActivity) {
                ViewAvailabilityActivity.startWithInfo(BookingActivity.this, zoziActivity);
            }
        });
        rvActivities.setAdapter(dashboardActivityAdapter);

        dashboardRentalAdapter = new RentalBookingsAdapter(new RentalsAdapterDelegate.DashboardBookingListener() {
            @Override
            public void onOpenRental(BookingEntry booking) {
                presenter.onSelectRental(booking);
            }
        });
        rvRentals.setAdapter(dashboardRentalAdapter);

        // The all-bookings list reuses the rental listener, so tapping any entry goes through
        // onSelectRental.
        dashboardAllAdapter = new AllBookingsAdapter(new RentalsAdapterDelegate.DashboardBookingListener() {
            @Override
            public void onOpenRental(BookingEntry booking) {
                presenter.onSelectRental(booking);
            }
        });
        rvAll.setAdapter(dashboardAllAdapter);

        //
        // FAB Sheet
        //
        View sheetView = findViewById(R.id.fab_sheet);
        View overlay = findViewById(R.id.overlay);
        int sheetColor = ContextCompat.getColor(BookingActivity.this, R.color.floatingActionBtnSheet);
        int fabColor = ContextCompat.getColor(BookingActivity.this, R.color.colorSecondary);
        materialSheetFab = new MaterialSheetFab<>(fabNewBooking, sheetView, overlay, sheetColor, fabColor);

        ButterKnife.findById(sheetView, R.id.btn_new_booking)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "New Booking");
                        presenter.onCreateNewBooking();
                    }
                });

        ButterKnife.findById(sheetView, R.id.btn_new_availability)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "New Availability");
                        presenter.onCreateNewAvailability();
                    }
                });


        // Retry lives inside the no-connectivity layout and asks the presenter to reload.
        TextView txtNoConnectivity = (TextView) rlNoConnectivity.findViewById(R.id.txt_no_conn_retry);
        txtNoConnectivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.retryRefresh();
            }
        });
    }

    @Override
    public void setupToolbar(final Toolbar toolbar) {
        super.setupToolbar(toolbar);
        toolbar.setTitle(R.string.app_name);

        toolbar.inflateMenu(R.menu.main);


        final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        final MenuItem searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
        SearchView
                searchView = (SearchView) searchMenuItem.getActionView();
        // Queries submitted from this search view are delivered to SearchBookingResultActivity.
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(new ComponentName(this, SearchBookingResultActivity.class));
        searchView.setSearchableInfo(searchableInfo);
        searchView.setOnQueryTextFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View view, boolean hasFocus) {
                // Losing focus collapses the search field back to its icon.
                if (!hasFocus) {
                    searchMenuItem.collapseActionView();
                }
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_settings:
                        presenter.showSettings();
                }
                // Every menu click is reported as handled, including items without a case.
                return true;
            }
        });

        // Settings is hidden while search is expanded and shown again when it collapses.
        MenuItemCompat.setOnActionExpandListener(toolbar.getMenu().findItem(R.id.action_search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // Hide Settings Menu
                        toolbar.getMenu().findItem(R.id.action_settings).setVisible(false);
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Show Settings Menu
                        toolbar.getMenu().findItem(R.id.action_settings).setVisible(true);
                        return true;
                    }
                });
    }

    @Override
    public void showSettings(Boolean checkedEmpty, Boolean checkedPast) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.settings_title)
                .customView(R.layout.dialog_settings, true)
                .show();

        ((Switch) ButterKnife.findById(dialog.getCustomView(), R.id.settings_switch_expired)).setChecked(checkedPast);
        ((Switch) ButterKnife.findById(dialog.getCustomView(), R.id.settings_switch_expired))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        presenter.hidePastActivities(b);
                    }
                });

        ((Switch) ButterKnife.findById(dialog.getCustomView(), R.id.settings_switch_empty)).setChecked(checkedEmpty);
        ((Switch) ButterKnife.findById(dialog.getCustomView(), R.id.settings_switch_empty))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        presenter.hideEmptyActivities(b);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The only activity this class starts for a result is login. Any result, whatever its
        // codes, is treated as login completion.
        presenter.onLoginCompleted();
    }

    //
    // Navigation
    //
    @Override
    public void navigateToLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class), 0);
    }

    @Override
    public void exit() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Exit App");
        finish();
    }

    //
    // Methods
    //
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setSelectedDate(LocalDate date) {
        // Both strings are cached so expandCalendar can swap the header between day and month
        // without reformatting.
        currentFormattedDate = formatDate(date);
        currentFormattedMonth = getMonthAndYear(date);

        // While the calendar is open the header shows the month, so the day text is applied only
        // when it is collapsed.
        if (calendar.getVisibility() == View.GONE) {
            txtSelectedDate.setText(currentFormattedDate);
        }

        calendar.setSelectedDate(CalendarDay.from(DateTimeUtils.localDateToDate(date)));
    }

    @Override
    public void putDotsInCalendar(HashSet<LocalDate> datesThatHaveBookings) {
        dotsViewDecorator.setDatesThatHaveBookings(datesThatHaveBookings);
        // Decorators are not re-run on their own; without this call the new dots would not appear.
        calendar.invalidateDecorators();
    }

    //
    // Expandable Calendar
    //
    @Override
    public void expandCalendar(boolean isExpanding) {
        // Calls made while a transition is running are dropped. This keeps visibility and header
        // text in step with the animation.
        if (calendarTransitionIsFinished) {
            // The transition must begin before the visibility change. beginDelayedTransition
            // records the current layout and animates the changes made after it.
            animateCalendarExpansion(isExpanding);
            if (isExpanding) {
                calendar.setVisibility(View.VISIBLE);
                txtSelectedDate.setText(currentFormattedMonth);
                txtSelectedDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_calendar_up, 0);
            } else {
                calendar.setVisibility(View.GONE);
                txtSelectedDate.setText(currentFormattedDate);
                txtSelectedDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_calendar_down, 0);
            }
        }
    }

    private void animateCalendarExpansion(boolean isExpanding) {
        // Below KitKat there is no animation. Changes apply at once, and
        // calendarTransitionIsFinished stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionSet set = new TransitionSet();
            set.setOrdering(TransitionSet.ORDERING_TOGETHER)
                    .addTransition(new ChangeBounds())
                    .addTransition(new Fade(Fade.IN));
            // A slide for two views is added only when expanding on Lollipop and later.
            // Collapsing, or expanding below Lollipop, uses a fade-out instead.
            if (isExpanding && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                set.addTransition(new Slide().addTarget(2131821011).addTarget(2131820879));

            }
            if (!isExpanding || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                set.addTransition(new Fade(Fade.OUT));
            }
            set.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionStart(Transition transition) {
                    // Cleared at start and set again at end so that expandCalendar ignores
                    // requests in between.
                    calendarTransitionIsFinished = false;
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    calendarTransitionIsFinished = true;

                }
            });
            TransitionManager.beginDelayedTransition(llDashboard, set);
        }
    }

    @Override
    public void setRentals(List<BookingEntry> rentals) {
        dashboardRentalAdapter.setRentals(rentals);
        // Data arriving means the connection is back, so the dashboard replaces the
        // no-connectivity view. setAll does not do this.
        if (rlNoConnectivity.getVisibility() == View.VISIBLE) {
            rlNoConnectivity.setVisibility(View.GONE);
            llDashboard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRentalCounter(int counter) {
        txtRentalCounter.setText(String.valueOf(counter));
    }

    @Override
    public void setActivities(List<ZoziActivityInfo> activities) {
        dashboardActivityAdapter.setZoziActivities(activities);
        if (rlNoConnectivity.getVisibility() == View.VISIBLE) {
            rlNoConnectivity.setVisibility(View.GONE);
            llDashboard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setActivityBookingsCounter(int counter) {
        txtActivityCounter.setText(String.valueOf(counter));
    }

    @Override
    public void setAll(List<BookingEntry> bookings) {
        dashboardAllAdapter.setList(bookings);
    }

    @Override
    public void setAllCounter(int counter) {
        txtAllCounter.setText(String.valueOf(counter));
    }

    @Override
    public void noConnectivity() {
        // The dashboard and the no-connectivity view are shown alternately. The spinner is hidden
        // too, since loading has stopped.
        rlNoConnectivity.setVisibility(View.VISIBLE);
        llDashboard.setVisibility(View.GONE);
        hideLoading();
    }

    //
    // Navigation
    //
    @Override
    public void showBooking(Long bookingId) {
        ViewBookingActivity.displayBooking(this, bookingId, null);
    }

    //
    // Loading
    //
    @Override
    public void showLoading() {
        pbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        pbLoading.setVisibility(View.GONE);
    }

    @Override
    public void hideNewBooking() {
        fabNewBooking.hide();
        rvActivities.setPadding(0, 0, 0, 0);
        rvRentals.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onStop() {
        // An open sheet is closed before stopping, so it is not still open when the screen
        // returns.
        if (this.materialSheetFab.isSheetVisible()) {
            this.materialSheetFab.hideSheet();
        }
        super.onStop();
    }

    /**
     * Builds the collapsed header text for a day from the prefix given by
     * DateTimeUtils.getStartDate and the R.string.dateFormat pattern.
     */
    private String formatDate(final LocalDate date) {
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(this.getString(R.string.dateFormat));
        String datePrefix = DateTimeUtils.getStartDate(this, date, dateFormatter);
        // A prefix without a comma gets ", " and the formatted date appended. For prefix P and
        // date text D the result is "P, D". A prefix that already contains a comma is returned
        // unchanged.
        if (!datePrefix.contains(","))
            datePrefix = datePrefix.concat(", ") + date.format(dateFormatter);
        return datePrefix;
    }

    /**
     * Header text while the calendar is open, using the pattern in
     * R.string.month_year_date_format.
     */
    private String getMonthAndYear(LocalDate date) {
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(this.getString(R.string.month_year_date_format));
        return date.format(dateFormatter);
    }
}
