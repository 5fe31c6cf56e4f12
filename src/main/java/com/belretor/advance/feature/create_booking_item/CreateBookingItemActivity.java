/*
 * Drives the screen for creating or editing one booking item: it reads the booking, the item, the
 * context enum, flags and the chosen product from the intent or saved state, builds the date,
 * time, duration, person, unit, add-on and question sections, and hands every user action to an
 * injected presenter. The presenter calls back through the view interface to fill lists, show
 * selections and show or hide sections, and the activity only renders what it receives. Each
 * collapsible row keeps a ToggleableRowHolder in its tag and each calendar keeps its row in its
 * tag, so row lookups depend on the setup code having linked them. Two calendar decorators are
 * shared by all four calendars and are repainted through invalidateDecorators. The row, calendar
 * and list wiring in initViews has to finish before the presenter sends data, because the
 * callbacks read the views, holders and list wrappers it creates.
 */
package com.belretor.advance.feature.create_booking_item;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.AddonOption;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.business_model.booking_item.Person;
import com.belretor.advance.business_model.booking_item.PersonPrice;
import com.belretor.advance.business_model.booking_item.Question;
import com.belretor.advance.business_model.booking_item.UnitsPrice;
import com.belretor.advance.business_model.product.ActivityAvailability;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.business_model.product.RentalDuration;
import com.belretor.advance.business_model.product.Unit;
import com.belretor.advance.feature.products.ProductsActivity;
import com.belretor.advance.utils.AllDaysDecorator;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.CurrencyUtils;
import com.belretor.advance.utils.DateAvailabilityDecorator;
import com.belretor.advance.utils.DateTimeUtils;
import com.belretor.advance.utils.DisabledDayViewDecorator;
import com.belretor.advance.utils.FontDayViewDecorator;
import com.belretor.advance.utils.FontTitleFormatter;
import com.belretor.advance.utils.FontWeekDateFormatter;
import com.belretor.advance.utils.TodayViewDecorator;
import com.belretor.advance.utils.TransitionController;
import com.belretor.advance.view.ImprovedStepperView;
import com.belretor.advance.view.NoteView;
import com.belretor.advance.view.RadioGroupView;
import com.belretor.advance.view.ViewGroupAsList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Activity half of the create-booking-item screen; the presenter field comes from BaseActivity and
 * is filled by the Dagger injection in onCreate, so nothing that touches presenter may run before
 * that point.
 */
public class CreateBookingItemActivity extends BaseActivity<CreateBookingItemPresenter> implements MvpCreateBookingItemView {

    /**
     * Builds a transition that fades views out, moves changed bounds and fades views in all at
     * once; initViews hands it to the TransitionController as the default used by plain animate()
     * calls.
     */
    private final TransitionController.TransitionFactory factoryTransitionTogether = new TransitionController.TransitionFactory() {

        // The annotation only tells lint that these android.transition classes (API 19) are
        // expected here; it adds no runtime check of the device version.
        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public Transition createTransition() {
            return new TransitionSet()
                    .addTransition(new Fade(Fade.OUT))
                    .addTransition(new ChangeBounds())
                    .addTransition(new Fade(Fade.IN))
                    .setOrdering(TransitionSet.ORDERING_TOGETHER);
        }
    };

    /**
     * Same three transitions as the default factory, but run one after another in the order added
     * (fade out, then bounds change, then fade in); showPersons, showUnits and showUnitsStepper
     * pass it explicitly so new rows appear after the layout has settled.
     */
    private final TransitionController.TransitionFactory factoryTransitionSequentially = new TransitionController.TransitionFactory() {

        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public Transition createTransition() {
            return new TransitionSet()
                    .addTransition(new Fade(Fade.OUT))
                    .addTransition(new ChangeBounds())
                    .addTransition(new Fade(Fade.IN))
                    .setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
        }
    };

    /**
     * The four calendars are looked up by id inside their panels in initViews, because three of
     * them share the id R.id.calendar and only the parent panel tells them apart.
     */
    private MaterialCalendarView calActivityStartDate, calHourlyRentalStartDate,
            calDailyRentalStartDate, calDailyRentalEndDate;
    /**
     * Created at the end of initViews on mainLayout with the together factory; every animate()
     * call in this class goes through it.
     */
    private TransitionController transitionController;
    /**
     * Defaults to true when the extra is missing; passed on to the presenter, which decides what
     * an uneditable item allows.
     */
    private boolean isEditable;

    private Booking booking;
    private BookingItem bookingItem;
    private CreateBookingItemContext createBookingItemContext;
    private boolean isItemCancellable;
    private boolean shouldIncludeAddons;
    private Product product;

    /**
     * Every row registered here is collapsed by resetCurrentProductState; setupCalendar adds four,
     * initTimeListeners two and initDurationListeners one, so it holds seven rows, and the units
     * row is not among them.
     */
    private List<View> collapsibleRows = new LinkedList<>();
    /**
     * Whether toggling the time rows animates; both setActivityTimes and setRentalTimes overwrite
     * it, so whichever list was bound last decides for both rows.
     */
    private boolean runTimeDropdownAnim = true;
    private boolean runDurationDropdownAnim = true;

    /**
     * One instance of each decorator is shared by all four calendars, so updating its dates
     * affects every calendar once that calendar's decorators are invalidated.
     */
    private DateAvailabilityDecorator avialabilityDecorator;
    private DisabledDayViewDecorator disabledDecorator;
    View activityTimeRow;
    /**
     * Start and end dates kept as CalendarDay so showSelectedRentalStartDate can compare a new
     * start with the current end; both are cleared by resetCurrentProductState.
     */
    private CalendarDay currentStartDate;
    @SuppressWarnings("unused")
    private OnMonthChangedListener onMonthChangedListener;
    private CalendarDay currentEndDate;
    View rentalTimeRow;
    View rentalDurationRow;
    View rentalEndDateRow;
    /**
     * Wrappers that turn the three LinearLayouts into rebindable lists of inflated time tiles;
     * they are created once in initViews and rebound on each set call.
     */
    private ViewGroupAsList<View, ActivityAvailability> listActivityTimesGroup;
    private ViewGroupAsList<View, LocalTime> listRentalTimesGorup;
    private ViewGroupAsList<View, RentalDuration> listRentalDurationsGroup;

    /**
     * Opens this screen for an existing item; the cancellable flag is worked out here from the
     * booking rather than by the caller. editable is a Boolean that unboxes when stored, so a null
     * value would throw a NullPointerException.
     */
    public static void editBookingItem(Context ctx, Booking booking, BookingItem bookingItem,
                                       CreateBookingItemContext createBookingItemContext, Boolean editable) {
        Intent intent = new Intent(ctx, CreateBookingItemActivity.class);
        intent.putExtra("extra-booking", booking);
        intent.putExtra("extra-booking-item", bookingItem);
        intent.putExtra("extra-booking-item-context", createBookingItemContext);
        // For example, a booking with two items gives true and a booking with one item gives
        // false, so the last remaining item cannot be offered for cancellation from this screen.
        boolean isItemCancellable = booking.items.size() > 1; // booking has more than one item, thus cancellable
        intent.putExtra("extra-booking-item-cancellable", isItemCancellable);
        intent.putExtra("extra-editable", editable);
        ctx.startActivity(intent);
    }

    /**
     * Starts the new-booking flow by going through the product list first, giving it this class as
     * the next screen and a bundle holding only the context enum.
     */
    public static void addNewBookingItem(Context context) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra-booking-item-context", CreateBookingItemContext.ADDING_BOOKING_ITEM_FOR_NEW_BOOKING);
        ProductsActivity.displayProductsList(context, null, CreateBookingItemActivity.class, bundle);
    }

    /**
     * Variant for adding to a saved booking: besides the context enum it passes the booking and
     * sets include-global-addons to true, which the new-booking variant leaves unset and
     * initFromBundle then reads as false.
     */
    public static void addNewBookingItem(Context context, Booking booking) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra-booking", booking);
        bundle.putBoolean("extra-include-global-addons", true);
        bundle.putSerializable("extra-booking-item-context", CreateBookingItemContext.ADDING_BOOKING_ITEM_FOR_SAVED_BOOKING);
        ProductsActivity.displayProductsList(context, null, CreateBookingItemActivity.class, bundle);
    }

    @BindView(R.id.txtCancel)
    TextView txtCancel;
    @BindView(R.id.listActivityTimes)
    LinearLayout listActivityTimes;
    @BindView(R.id.panelActivityTime)
    LinearLayout panelActivityTimeBoundaries;
    @BindView(R.id.panelHourlyRental)
    LinearLayout panelHourlyRentalBoundaries;
    @BindView(R.id.panelRentalTime)
    LinearLayout panelRentalTimeBoundaries;
    @BindView(R.id.personCategoriesLayout)
    LinearLayout personCategoriesLayout;
    @BindView(R.id.questionsLayout)
    LinearLayout questionsLayout;
    @BindView(R.id.panelUnits)
    LinearLayout panelUnits;
    @BindView(R.id.addonsLayout)
    LinearLayout addonsLayout;
    @BindView(R.id.globalAddonsLayout)
    LinearLayout globalAddonsLayout;
    @BindView(R.id.panelSubtotal)
    LinearLayout panelSubtotal;
    @BindView(R.id.txtPerUnitPrice)
    TextView txtPerUnitPrice;
    @BindView(R.id.txtSubtotal)
    TextView txtSubtotal;
    @BindView(R.id.mainLayout)
    FrameLayout mainLayout;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.disableLayer)
    View disableLayer;
    @BindView(R.id.listActivityTime)
    LinearLayout listRentalTimes;
    @BindView(R.id.listRentalDuration)
    LinearLayout listRentalDurations;
    @BindView(R.id.txtBookingItemActivityDate)
    TextView txtBookingItemActivityDate;
    @BindView(R.id.txtBookingItemActivityTime)
    TextView txtBookingItemActivityTime;
    @BindView(R.id.txtBookingItemHourlyRentalDate)
    TextView txtBookingItemHourlyRentalDate;
    @BindView(R.id.txtBookingItemHourlyRentalDuration)
    TextView txtBookingItemHourlyRentalDuration;
    @BindView(R.id.txtBookingItemHourlyRentalTime)
    TextView txtBookingItemHourlyRentalTime;
    @BindView(R.id.txtBookingItemRentalStartDate)
    TextView txtBookingItemRentalStartDate;
    @BindView(R.id.txtBookingItemRentalEndDate)
    TextView txtBookingItemRentalEndDate;
    @BindView(R.id.numberOfUnitsStepperView)
    ImprovedStepperView unitsStepperView;
    @BindView(R.id.panelUnitsLayout)
    LinearLayout unitsLayout;
    @BindView(R.id.unitsListLayout)
    LinearLayout unitsListLayout;

    /**
     * Order matters here: the layout must be set before initViews binds views, and the injection
     * must finish before presenter.onCreate. The listeners registered in initViews only read
     * presenter when a user acts, so they can be registered before injection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_booking_item);
        initViews();
        // Builds the Dagger component from the application component and a module wrapping this
        // view, then injects the presenter and the tracker used by the analytics calls.
        DaggerCreateBookingItemComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .createBookingItemModule(new CreateBookingItemModule(this))
                .build()
                .inject(this);
        // Hands the presenter everything read from the extras; from this call on the presenter
        // drives the screen through the view methods below.
        presenter.onCreate(booking, bookingItem, isItemCancellable, shouldIncludeAddons, createBookingItemContext, isEditable, product);
        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.BOOKING_ITEM_SCREEN);
    }

    /**
     * Reads the same keys that editBookingItem, addNewBookingItem and onSaveInstanceState write; a
     * missing boolean falls back to false for cancellable and for global add-ons and to true for
     * editable.
     */
    @Override
    protected void initFromBundle(Bundle bundle) {
        booking = bundle.getParcelable("extra-booking");
        bookingItem = bundle.getParcelable("extra-booking-item");
        createBookingItemContext = (CreateBookingItemContext) bundle.getSerializable("extra-booking-item-context");
        isItemCancellable = bundle.getBoolean("extra-booking-item-cancellable", false);
        shouldIncludeAddons = bundle.getBoolean("extra-include-global-addons", false);
        isEditable = bundle.getBoolean("extra-editable", true);
        // The selected product is stored under a key that uses the products package path rather
        // than the extra- prefix used by the other keys.
        product = bundle.getParcelable("com.belretor.advance.feature.products.selected_product");
    }

    /**
     * Writes each field under the key initFromBundle reads, so the screen can rebuild the same
     * presenter input after being recreated; the super call comes last, after the fields are
     * stored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("extra-booking", booking);
        outState.putParcelable("extra-booking-item", bookingItem);
        outState.putSerializable("extra-booking-item-context", createBookingItemContext);
        outState.putBoolean("extra-booking-item-cancellable", isItemCancellable);
        outState.putBoolean("extra-include-global-addons", shouldIncludeAddons);
        outState.putBoolean("extra-editable", isEditable);
        outState.putParcelable("com.belretor.advance.feature.products.selected_product", product);
        super.onSaveInstanceState(outState);
    }

    /**
     * Inflates the screen's menu after the base setup; disableDoneButton, enableDoneButton and
     * displayDoneButton look up action_finish_booking in this menu, so they need this method to
     * have run first.
     */
    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        toolbar.inflateMenu(R.menu.menu_booking_items);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only the finish action triggers validation, yet the listener returns true for
                // every item, so any other menu item is consumed without an effect.
                if (R.id.action_finish_booking == menuItem.getItemId()) {
                    AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Finish Booking");
                    presenter.validateAndFinishBookingIfSuccess();
                }
                return true;
            }
        });
    }

    /**
     * Binds views, wraps the three time lists, finds the calendars, then wires the stepper, dates,
     * durations and times in that order; initDateListeners stores activityTimeRow before
     * initTimeListeners gives that row its holder, and both finish before any user tap can reach
     * collapseRow.
     */
    private void initViews() {
        ButterKnife.bind(this);
        // Each wrapper inflates item_tile_select_time into its own parent with attach set to
        // false, leaving the wrapper to add the views itself.
        listActivityTimesGroup = new ViewGroupAsList<>(listActivityTimes,
                new ViewGroupAsList.OnCreateViewFunc<View>() {
                    @Override
                    public View onCreateView(Context context) {
                        return getLayoutInflater().inflate(R.layout.item_tile_select_time, listActivityTimes, false);
                    }
                });

        listRentalTimesGorup = new ViewGroupAsList<>(listRentalTimes,
                new ViewGroupAsList.OnCreateViewFunc<View>() {
                    @Override
                    public View onCreateView(Context context) {
                        return getLayoutInflater().inflate(R.layout.item_tile_select_time, listRentalTimes, false);
                    }
                });

        listRentalDurationsGroup = new ViewGroupAsList<>(listRentalDurations,
                new ViewGroupAsList.OnCreateViewFunc<View>() {
                    @Override
                    public View onCreateView(Context context) {
                        return getLayoutInflater().inflate(R.layout.item_tile_select_time, listRentalDurations, false);
                    }
                });

        // The hourly, daily start and activity calendars all use the id R.id.calendar, so each
        // lookup is scoped to its own panel; the daily end calendar has its own id.
        calHourlyRentalStartDate = (MaterialCalendarView) ButterKnife.findById(panelHourlyRentalBoundaries, R.id.calendar);
        calDailyRentalStartDate = (MaterialCalendarView) ButterKnife.findById(panelRentalTimeBoundaries, R.id.calendar);
        calDailyRentalEndDate = (MaterialCalendarView) ButterKnife.findById(panelRentalTimeBoundaries, R.id.calendarEndDate);
        calActivityStartDate = (MaterialCalendarView) ButterKnife.findById(panelActivityTimeBoundaries, R.id.calendar);

        // The stepper only forwards a step of -1 or +1 to the presenter; the count and button
        // states come back through showUnitsStepper.
        initUnitsStepper();
        initDateListeners();
        initDurationListeners();
        initTimeListeners();

        // Initialize the animation controller for show/hide animations
        transitionController = new TransitionController((ViewGroup) findViewById(R.id.mainLayout), factoryTransitionTogether);
    }

    /**
     * Bound to the cancel text, which displayCancelItem shows or hides; the item is removed only
     * after the user confirms with yes, while no just closes the dialog.
     */
    @OnClick(R.id.txtCancel)
    void removeBookingItem() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Cancel Booking");
        new MaterialDialog.Builder(this)
                .content(R.string.removeBookingItemConfirmationMsg)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.removeBookingItem();
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Both stepper buttons report a relative change, not a new total, so the presenter owns the
     * unit count and its bounds.
     */
    private void initUnitsStepper() {
        unitsStepperView.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changeUnit(-1);
            }
        });
        unitsStepperView.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changeUnit(1);
            }
        });
    }

    /**
     * The two shared decorators are created before any setupCalendar call, because setupCalendar
     * adds them to each calendar it configures.
     */
    private void initDateListeners() {

        avialabilityDecorator = new DateAvailabilityDecorator(this);
        disabledDecorator = new DisabledDayViewDecorator();

        // Init Hourly rental date boundaries listeners
        setupCalendar(panelHourlyRentalBoundaries, R.id.row, calHourlyRentalStartDate, txtBookingItemHourlyRentalDate,
                // Hourly rental date start
                new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                        if (selected) {
                            presenter.selectRentalStartDate(DateTimeUtils.dateToLocalDate(date.getDate()));
                            // Selecting a date also collapses the calendar by toggling its row,
                            // which setupCalendar linked through the calendar's tag.
                            toggleCalendarVisibility(widget);
                        }
                    }
                });

        // Init Daily rental date boundaries listeners
        rentalEndDateRow = ButterKnife.findById(panelRentalTimeBoundaries, R.id.rowEndDate);
        MaterialCalendarView calendar = setupCalendar(
                panelRentalTimeBoundaries, R.id.row, calDailyRentalStartDate, txtBookingItemRentalStartDate,
                // Daily rental date start
                new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                        if (selected) {
                            presenter.selectRentalStartDate(DateTimeUtils.dateToLocalDate(date.getDate()));
                            toggleCalendarVisibility(widget);
                        }
                    }
                });
        // setupCalendar stored the row in the calendar's tag and the holder in the row's tag, so
        // this reaches the daily start row's holder and replaces its date-range icons with event
        // icons.
        View row = (View) calendar.getTag();
        ToggleableRowHolder holder = (ToggleableRowHolder) row.getTag();
        holder.typeIconCollapsedRes = R.drawable.ic_event_gray_24dp;
        holder.typeIconExpandedRes = R.drawable.ic_event_black_24dp;

        // Registers the end-date row; setupCalendar gives rentalEndDateRow, found above, its
        // holder, which the enable and disable methods for that row rely on.
        setupCalendar(
                panelRentalTimeBoundaries, R.id.rowEndDate, calDailyRentalEndDate, txtBookingItemRentalEndDate,
                // Daily rental date end
                new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                        if (selected) {
                            presenter.selectRentalEndDate(DateTimeUtils.dateToLocalDate(date.getDate()));
                            toggleCalendarVisibility(widget);
                        }
                    }
                });

        // Activity start date listener
        activityTimeRow = ButterKnife.findById(panelActivityTimeBoundaries, R.id.rowActivityTime);
        // Selecting an activity date clears the time lists and labels before asking the presenter
        // for the new date, and then collapses both the calendar and the time row so stale times
        // are not left open.
        setupCalendar(panelActivityTimeBoundaries, R.id.row, calActivityStartDate, txtBookingItemActivityDate,
                new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                        if (selected) {
                            resetTimeLists();
                            presenter.selectActivityDate(DateTimeUtils.dateToLocalDate(date.getDate()));
                            toggleCalendarVisibility(widget);
                            // activityTimeRow only has a holder after initTimeListeners has run;
                            // that happens inside initViews, before a date can be picked.
                            collapseRow(activityTimeRow);
                        }
                    }
                });
    }

    /**
     * Registers the activity-time and hourly rental time rows for collapsing, makes each tap
     * toggle its list, and links list and row in both directions through tags; the animation flag
     * is read at tap time, so it reflects the latest bound list.
     */
    private void initTimeListeners() {
        /*************************************************************************
         *                 Activity time select behaviour                        *
         *************************************************************************/
        View row = ButterKnife.findById(panelActivityTimeBoundaries, R.id.rowActivityTime);
        collapsibleRows.add(row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRow(v, runTimeDropdownAnim);
            }
        });
        ImageView rowStatusIcon = (ImageView) ButterKnife.findById(row, R.id.rowStatusIcon);
        ImageView rowTypeIcon = (ImageView) ButterKnife.findById(row, R.id.rowTypeIcon);
        ToggleableRowHolder holder = new ToggleableRowHolder();
        holder.statusIcon = rowStatusIcon;
        holder.typeIcon = rowTypeIcon;
        holder.textView = txtBookingItemActivityTime;
        holder.typeIconCollapsedRes = R.drawable.ic_time_black_24dp;
        holder.typeIconExpandedRes = R.drawable.ic_access_time_black_24dp;
        holder.toggleView = listActivityTimes;
        // The list keeps its row in its tag and the row keeps its holder, the same two-way link
        // setupCalendar sets up for calendars.
        listActivityTimes.setTag(row);
        row.setTag(holder);

        /*************************************************************************
         *                 Hourly rental time select behaviour                   *
         *************************************************************************/
        row = ButterKnife.findById(panelHourlyRentalBoundaries, R.id.rowTime);
        collapsibleRows.add(row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRow(v, runTimeDropdownAnim);
            }
        });
        rowStatusIcon = (ImageView) ButterKnife.findById(row, R.id.rowStatusIcon);
        rowTypeIcon = (ImageView) ButterKnife.findById(row, R.id.rowTypeIcon);
        holder = new ToggleableRowHolder();
        holder.statusIcon = rowStatusIcon;
        holder.typeIcon = rowTypeIcon;
        holder.textView = txtBookingItemHourlyRentalTime;
        holder.typeIconCollapsedRes = R.drawable.ic_time_black_24dp;
        holder.typeIconExpandedRes = R.drawable.ic_access_time_black_24dp;
        holder.toggleView = listRentalTimes;
        listRentalTimes.setTag(row);
        row.setTag(holder);
        rentalTimeRow = row;
        // Starts with all time and duration lists hidden and their labels showing the placeholder
        // texts.
        resetTimeLists();
    }

    /**
     * Sets up the hourly rental duration row like the time rows, but its tap handler always
     * animates instead of reading runDurationDropdownAnim; that flag is only used when a duration
     * item is picked.
     */
    private void initDurationListeners() {
        /*************************************************************************
         *                 Hourly rental duration select behaviour               *
         *************************************************************************/
        View row = ButterKnife.findById(panelHourlyRentalBoundaries, R.id.rowRentalDuration);
        collapsibleRows.add(row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRow(v, true);
            }
        });
        ImageView rowStatusIcon = (ImageView) ButterKnife.findById(row, R.id.rowStatusIcon);
        ImageView rowTypeIcon = (ImageView) ButterKnife.findById(row, R.id.rowTypeIcon);
        ToggleableRowHolder holder = new ToggleableRowHolder();
        holder.statusIcon = rowStatusIcon;
        holder.typeIcon = rowTypeIcon;
        holder.textView = txtBookingItemHourlyRentalDuration;
        holder.typeIconCollapsedRes = R.drawable.ic_timelapse_black_24dp;
        holder.typeIconExpandedRes = R.drawable.ic_timelapse_blue_24dp;
        holder.toggleView = listRentalDurations;
        listRentalDurations.setTag(row);
        row.setTag(holder);
        rentalDurationRow = row;
    }

    /**
     * Returns the screen to its state before any product choice: lists hidden, stored dates
     * cleared, labels reset to placeholders, lists emptied and every registered row collapsed.
     */
    @Override
    public void resetCurrentProductState() {
        /*************************************************************************
         *                 Reset all tappable items                              *
         *************************************************************************/
        resetTimeLists();

        /*************************************************************************
         *                 Reset current start and end dates                     *
         *************************************************************************/
        currentStartDate = null;
        currentEndDate = null;

        /*************************************************************************
         *                 Reset all dates selected from previous state          *
         *************************************************************************/
        txtBookingItemActivityDate.setText(R.string.selectADate);
        txtBookingItemActivityTime.setText(R.string.select);
        txtBookingItemHourlyRentalDate.setText(R.string.selectADate);
        txtBookingItemHourlyRentalDuration.setText(R.string.selectDuration);
        txtBookingItemHourlyRentalTime.setText(R.string.select);
        txtBookingItemRentalStartDate.setText(R.string.selectStartDate);
        txtBookingItemRentalEndDate.setText(R.string.selectEndDate);

        /*************************************************************************
         *                 Reset all lists from previous state                   *
         *************************************************************************/
        setActivityTimes(Collections.<ActivityAvailability>emptyList());
        // Binding empty lists removes the old tiles; since an empty size is at most 20, it also
        // sets both animation flags back to true.
        setRentalTimes(Collections.<LocalTime>emptyList());
        setRentalDurations(Collections.<RentalDuration>emptyList());

        /*************************************************************************
         *                 Collapse all rows that should be collapsed            *
         *************************************************************************/
        for (View row : collapsibleRows) {
            collapseRow(row);
        }
    }

    /**
     * Decides from the current visibility of the holder's toggleView, so the same tap collapses an
     * open row and opens a closed one; when the flag is false the change happens without an
     * animate call.
     */
    private void toggleRow(View row, boolean runAnimation) {
        if(runAnimation) {
            transitionController.animate();
        }
        ToggleableRowHolder holder = (ToggleableRowHolder) row.getTag();
        if (holder.toggleView.getVisibility() == View.VISIBLE) {
            collapseRow(row);
        } else {
            expandRow(row);
        }
    }

    /**
     * Hides the section and shows the collapsed look: accent text for an enabled row or grey for a
     * disabled one, a right chevron, and the collapsed type icon if one is set.
     */
    private void collapseRow(View row) {
        ToggleableRowHolder holder = (ToggleableRowHolder) row.getTag();
        holder.toggleView.setVisibility(View.GONE);
        if (holder.enabled) {
            holder.textView.setTextColor(ContextCompat.getColor(CreateBookingItemActivity.this, R.color.colorAccent));
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(CreateBookingItemActivity.this, R.color.abc_input_method_navigation_guard));
        }
        holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(CreateBookingItemActivity.this, R.drawable.ic_chevron_right_grey_24dp));
        // Zero is the unset int default; the units row holder sets no icon resources and no
        // typeIcon, so this check also keeps the call off its null icon view.
        if(holder.typeIconCollapsedRes != 0) {
            holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(CreateBookingItemActivity.this, holder.typeIconCollapsedRes));
        }
    }

    /**
     * Shows the section with primary-colored text and a down chevron; unlike collapseRow it
     * ignores the enabled flag.
     */
    private void expandRow(View row) {
        ToggleableRowHolder holder = (ToggleableRowHolder) row.getTag();
        holder.toggleView.setVisibility(View.VISIBLE);
        holder.textView.setTextColor(ContextCompat.getColor(CreateBookingItemActivity.this, R.color.colorPrimary));
        holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(CreateBookingItemActivity.this, R.drawable.ic_expand_more_grey_24dp));
        if(holder.typeIconExpandedRes != 0) {
            holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(CreateBookingItemActivity.this, holder.typeIconExpandedRes));
        }
    }

    /**
     * Hides the three lists and resets their labels only; the tiles stay bound until the set
     * methods rebind them.
     */
    private void resetTimeLists() {
        listActivityTimes.setVisibility(View.GONE);
        txtBookingItemActivityTime.setText(R.string.select);

        listRentalTimes.setVisibility(View.GONE);
        txtBookingItemHourlyRentalTime.setText(R.string.select);

        listRentalDurations.setVisibility(View.GONE);
        txtBookingItemHourlyRentalDuration.setText(R.string.selectDuration);
    }

    /**
     * Links one date row to its calendar: a row tap toggles the calendar, the given listener
     * receives date picks, and the row gets a holder and joins collapsibleRows. It then sets
     * fonts, decorators and the month listener and returns the same calendar, so the caller can
     * reach the row through its tag.
     */
    private MaterialCalendarView setupCalendar(
            View panel, int rowId, final MaterialCalendarView calendar, TextView txtDateView,
            OnDateSelectedListener listener) {

        View row = ButterKnife.findById(panel, rowId);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCalendarVisibility(calendar);
            }
        });

        calendar.setOnDateChangedListener(listener);

        ImageView rowStatusIcon = (ImageView) ButterKnife.findById(row, R.id.rowStatusIcon);
        ImageView rowTypeIcon = (ImageView) ButterKnife.findById(row, R.id.rowTypeIcon);
        ToggleableRowHolder holder = new ToggleableRowHolder();
        holder.statusIcon = rowStatusIcon;
        holder.typeIcon = rowTypeIcon;
        holder.textView = txtDateView;
        holder.typeIconCollapsedRes = R.drawable.ic_date_range_grey_24dp;
        holder.typeIconExpandedRes = R.drawable.ic_date_range_black_24dp;
        holder.toggleView = calendar;

        // The row holds the holder and the calendar holds the row; toggleCalendarVisibility and
        // the caller in initDateListeners read these tags.
        row.setTag(holder);
        calendar.setTag(row);
        collapsibleRows.add(row);

        // Set the fonts
        calendar.setTitleFormatter(new FontTitleFormatter(TypefaceUtils.load(getContext().getAssets(), "fonts/DINOT.otf")));
        calendar.setWeekDayFormatter(new FontWeekDateFormatter(TypefaceUtils.load(getContext().getAssets(), "fonts/DINOT-Medium.otf")));

        // Show available dates
        calendar.addDecorator(avialabilityDecorator);

        // Show day background for all days
        calendar.addDecorator(new AllDaysDecorator(this, R.drawable.calendar_day_background));

        // Show day background for today date
        calendar.addDecorator(new TodayViewDecorator(this, R.drawable.today_day_background));

        // Set font for text in each date cell
        calendar.addDecorator(new FontDayViewDecorator(TypefaceUtils.load(getContext().getAssets(), "fonts/DINOT.otf")));

        // Set the month change listener to know which month the user is on
        onMonthChangedListener = new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                LocalDate monthStartDate = DateTimeUtils.dateToLocalDate(date.getDate());
                presenter.onMonthChanged(monthStartDate);
            }

        };
        // Each month change reports the first visible day as a LocalDate so the presenter can load
        // availability for that month; the field is overwritten on each call, but every calendar
        // keeps its own listener.
        calendar.setOnMonthChangedListener(onMonthChangedListener);

        // Show disabled overlay for disabled dates
        calendar.setShowOtherDates(MaterialCalendarView.SHOW_DECORATED_DISABLED);
        // Out-of-month dates are shown in the disabled style, and the shared disabledDecorator
        // marks days outside the dates given to setAvailableDates.
        calendar.addDecorator(disabledDecorator);

        return calendar;
    }

    /**
     * Calendars only reach their rows through the tag set in setupCalendar, and toggling that way
     * always animates.
     */
    private void toggleCalendarVisibility(MaterialCalendarView calendar) {
        View row = (View) calendar.getTag();
        toggleRow(row, true);
    }

    /**
     * Updates the shared availability decorator once, then repaints each calendar so the new marks
     * appear; the null checks skip calendars that were not found.
     */
    @Override
    public void putAvailabilitiesInCalendar(List<LocalDate> datesThatHaveAvailability) {
        avialabilityDecorator.setDatesThatHaveAvailabilities(datesThatHaveAvailability);

        if (calActivityStartDate != null)
            calActivityStartDate.invalidateDecorators();

        if (calHourlyRentalStartDate != null)
            calHourlyRentalStartDate.invalidateDecorators();

        if (calDailyRentalStartDate != null)
            calDailyRentalStartDate.invalidateDecorators();

        if (calDailyRentalEndDate != null)
            calDailyRentalEndDate.invalidateDecorators();
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Sets the toolbar title to the product name and shows the back icon; nothing happens if the
     * base class has no toolbar.
     */
    @Override
    public void showBookingItemDetailsPage(Product product) {
        if (toolbar != null) {
            toolbar.setTitle(product.name);
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
    }

    @Override
    public void showProgress(boolean toShow) {
        progress.setVisibility(toShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The disable layer is made visible and the done button is turned off together, and enable
     * reverses both.
     */
    @Override
    public void disable() {
        disableLayer.setVisibility(View.VISIBLE);
        disableDoneButton();
    }

    @Override
    public void enable() {
        disableLayer.setVisibility(View.GONE);
        enableDoneButton();
    }

    @Override
    public void showError(String message) {
        Snackbar.make(mainLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Unlike showError, this snackbar stays until dismissed; the OK action has an empty body
     * because tapping an action closes the snackbar.
     */
    @Override
    public void showValidationError(String message) {
        Snackbar.make(mainLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //do nothing - just close the snackbar
                    }
                })
                .show();
    }

    /**
     * Hides all three boundary panels; the show methods below reveal one at a time, so the
     * presenter can call this first and then show the panel for the product type.
     */
    @Override
    public void hideTimeBoundaries() {
        panelActivityTimeBoundaries.setVisibility(View.GONE);
        panelRentalTimeBoundaries.setVisibility(View.GONE);
        panelHourlyRentalBoundaries.setVisibility(View.GONE);
    }

    @Override
    public void showActivityTimeBoundaries() {
        panelActivityTimeBoundaries.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRentalTimeBoundaries() {
        panelRentalTimeBoundaries.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHourlyRentalTimeBoundaries() {
        panelHourlyRentalBoundaries.setVisibility(View.VISIBLE);
    }

    /**
     * Both the panel visibility and the formatted amount are set inside the runnable handed to the
     * controller, using the default together transition.
     */
    @Override
    public void showSubTotal(final BigDecimal subTotal) {
        transitionController.animate(new Runnable() {
            @Override
            public void run() {
                panelSubtotal.setVisibility(View.VISIBLE);
                txtSubtotal.setText(CurrencyUtils.toCurrencyString(subTotal));
            }
        });
    }

    public void hideSubTotal() {
        panelSubtotal.setVisibility(View.GONE);
    }

    /**
     * A null availability clears both labels to empty text instead of showing the placeholders,
     * and leaves the calendar selection unchanged.
     */
    @Override
    public void showSelectedActivityAvailability(ActivityAvailability activityAvailability) {
        if(activityAvailability == null) {
            txtBookingItemActivityDate.setText("");
            txtBookingItemActivityTime.setText("");
        }
        else {
            showSelectedActivityDate(activityAvailability.startDate);
            showSelectedActivityLabelOrTime(activityAvailability);
        }
    }

    @Override
    public void showSelectedActivityDate(LocalDate localDate) {
        txtBookingItemActivityDate.setText(DateTimeUtils.formatDate(localDate));

        Date date = DateTimeUtils.localDateToDate(localDate);
        calActivityStartDate.setSelectedDate(date);
        calActivityStartDate.setCurrentDate(date);
    }

    public void showSelectedActivityLabelOrTime(ActivityAvailability availability) {
        txtBookingItemActivityTime.setText(availability.getLabelOrStartTime());
    }

    /**
     * A null start clears both date labels to empty text and leaves currentStartDate and both
     * calendars as they were. The hourly and daily calendars are both updated because they show
     * the same start date.
     */
    @Override
    public void showSelectedRentalStartDate(LocalDate startDate) {
        String date = "";
        if (startDate != null) {
            date = DateTimeUtils.formatDate(startDate);
            currentStartDate = CalendarDay.from(DateTimeUtils.localDateToDate(startDate));

            // isBefore is strict: with an end on the 10th and a new start on the 12th the end is
            // reset through the presenter, while a start on the 10th keeps it.
            if(currentEndDate != null && currentEndDate.isBefore(currentStartDate)) {
                // Reset the end date if it comes before the newly chosen start date
                presenter.selectRentalEndDate(null);
            }

            calDailyRentalStartDate.setSelectedDate(currentStartDate);
            calDailyRentalStartDate.setCurrentDate(currentStartDate);
            calHourlyRentalStartDate.setSelectedDate(currentStartDate);
            calHourlyRentalStartDate.setCurrentDate(currentStartDate);
        }

        // Set date fields text
        txtBookingItemRentalStartDate.setText(date);
        // Runs for null and non-null starts alike, so a null start empties both labels.
        txtBookingItemHourlyRentalDate.setText(date);
    }

    /**
     * A null time shows the select placeholder rather than empty text.
     */
    @Override
    public void showSelectedRentalTime(LocalTime startTime) {
        if (startTime != null) {
            txtBookingItemHourlyRentalTime.setText(DateTimeUtils.formatTime(startTime));
        } else {
            txtBookingItemHourlyRentalTime.setText(R.string.select);
        }
    }

    /**
     * Formats the hours in the duration through DateTimeUtils; null falls back to the
     * select-duration placeholder.
     */
    @Override
    public void showSelectedRentalDuration(RentalDuration duration) {
        if (duration != null) {
            txtBookingItemHourlyRentalDuration.setText(DateTimeUtils.formatDurationHours(this, duration.duration));
        } else {
            txtBookingItemHourlyRentalDuration.setText(R.string.selectDuration);
        }
    }

    /**
     * A null end resets only the label to the placeholder; currentEndDate keeps its last value, so
     * the before-start check in showSelectedRentalStartDate can still see it.
     */
    @Override
    public void showSelectedRentalEndDate(LocalDate endDate) {
        if (endDate != null) {
            currentEndDate = CalendarDay.from(DateTimeUtils.localDateToDate(endDate));
            txtBookingItemRentalEndDate.setText(DateTimeUtils.formatDate(endDate));
            calDailyRentalEndDate.setSelectedDate(currentEndDate);
            calDailyRentalEndDate.setCurrentDate(currentEndDate);
        } else {
            txtBookingItemRentalEndDate.setText(R.string.selectEndDate);
        }
    }

    /**
     * Builds the person rows inside a sequential transition, so they fade in after the bounds
     * change.
     */
    @Override
    public void showPersons(final List<Person> persons, final Map<String, PersonPrice> personPriceMap, final boolean personsAvailable) {
        transitionController.animate(factoryTransitionSequentially, new Runnable() {
            @Override
            public void run() {
                showPersonsInternal(persons, personPriceMap, personsAvailable);
            }
        });
    }

    /**
     * Makes the section visible and rebinds a fresh list wrapper on each call, giving each person
     * a label, per-person price, total and a stepper whose taps send the participant index and a
     * step of -1 or +1.
     */
    private void showPersonsInternal(final List<Person> persons, final Map<String, PersonPrice> personPriceMap, final boolean personsAvailable) {
        personCategoriesLayout.setVisibility(View.VISIBLE);
        final ViewGroupAsList<View, Person> list = new ViewGroupAsList<>(personCategoriesLayout, new ViewGroupAsList.OnCreateViewFunc<View>() {
            @Override
            public View onCreateView(Context context) {
                return getLayoutInflater().inflate(R.layout.item_tile_multiselect, personCategoriesLayout, false);
            }
        });
        list.bindItems(persons, new ViewGroupAsList.OnBindItemViewFunc<View, Person>() {
            @Override
            public void onBindViewItem(View view, final Person participant) {
                TextView label = (TextView) ButterKnife.findById(view, R.id.lbl);
                label.setText(participant.label);
                TextView pricePer = (TextView) ButterKnife.findById(view, R.id.pricePer);
                // Prices are looked up by the person's label; a missing entry leaves both the
                // per-person price and the total empty instead of failing.
                final PersonPrice personPrice = personPriceMap.get(participant.label);
                pricePer.setText(personPrice == null ? "" : getString(R.string.amountPerPerson, CurrencyUtils.toCurrencyString(personPrice.perPerson)));
                ImprovedStepperView stepper = (ImprovedStepperView) ButterKnife.findById(view, R.id.improvedStepper);
                // Plus depends only on the presenter's availability flag, and minus is disabled at
                // zero so the count cannot be stepped below 0 from here.
                stepper.btnPlus.setEnabled(personsAvailable);
                if (participant.number == 0) {
                    stepper.btnMinus.setEnabled(false);
                } else {
                    stepper.btnMinus.setEnabled(true);
                }
                stepper.showSecondaryValue();
                stepper.numberSecondaryValue.setText(personPrice == null ? "" : getString(R.string.totalAmountPrice, CurrencyUtils.toCurrencyString(personPrice.total)));
                stepper.numberValue.setText(String.valueOf(participant.number));
                stepper.btnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.changePerson(participant.participantIndex, -1);
                    }
                });
                stepper.btnPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.changePerson(participant.participantIndex, 1);
                    }
                });
            }
        });
    }

    @Override
    public void hidePersons() {
        transitionController.animate();

        personCategoriesLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the unit checkboxes inside a sequential transition, like showPersons.
     */
    @Override
    public void showUnits(final List<Unit> units) {
        transitionController.animate(factoryTransitionSequentially, new Runnable() {
            @Override
            public void run() {
                showUnitsInternal(units);
            }
        });

    }

    /**
     * Shows the units panel, binds one checkbox per unit, refreshes the selected-units summary and
     * makes the header row toggle the list; listeners and the header holder are set again on each
     * call.
     */
    private void showUnitsInternal(final List<Unit> units) {
        panelUnits.setVisibility(View.VISIBLE);

        // Create ViewGroupAsList object which encapsulates subsequent ViewGroup manipulations
        ViewGroupAsList<View, Unit> list = new ViewGroupAsList<>(unitsListLayout, new ViewGroupAsList.OnCreateViewFunc<View>() {
            @Override
            public View onCreateView(Context context) {
                return getLayoutInflater().inflate(R.layout.item_tile_multiselect_btn, unitsListLayout, false);
            }
        });

        // Display units
        list.bindItems(units, new ViewGroupAsList.OnBindItemViewFunc<View, Unit>() {
            @Override
            public void onBindViewItem(View viewItem, final Unit unit) {
                // Get reference to the unit's select checkbox
                CheckBox checkBox = (CheckBox) ButterKnife.findById(viewItem, R.id.lblUnitText);
                // Set unit name
                checkBox.setText(unit.name);
                // Set checked state
                // Detach the listener first so that setting the unit's checked state
                // doesn't trigger the listener.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(unit.isSelected);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        presenter.selectUnit(unit, isChecked);
                    }
                });
            }
        });

        // Display selected units below the collapsed section.
        // This only shows when the body is collapsed
        TextView summary = (TextView) ButterKnife.findById(panelUnits, R.id.txtSelectedUnits);
        // The summary is hidden when nothing is selected and shown only while the list is
        // collapsed; when the list is open and units are selected its visibility is left as it
        // was.
        String selectedUnitsNames = getSelectedUnitsNames(units);
        summary.setText(selectedUnitsNames);
        if(selectedUnitsNames.isEmpty()) {
            summary.setVisibility(View.GONE);
        } else if(unitsListLayout.getVisibility() != View.VISIBLE) {
            // Make summary visible if units body is invisible
            summary.setVisibility(View.VISIBLE);
        }

        // Make units section collapsible (tap on it to collapse section)
        LinearLayout row = (LinearLayout) ButterKnife.findById(panelUnits, R.id.rowUnitsCollapsible);
        // This holder has no type icon and no icon resources; collapseRow and expandRow skip the
        // type icon because both resources stay 0.
        ToggleableRowHolder holder = new ToggleableRowHolder();
        holder.statusIcon = (ImageView) ButterKnife.findById(panelUnits, R.id.rowStatusIcon);
        holder.textView  = (TextView) ButterKnife.findById(panelUnits, R.id.txtUnits);
        holder.toggleView = unitsListLayout;
        row.setTag(holder);
        // toggleRow runs first, so toggleUnitSummary sees the new visibility of the list.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRow(v, true);
                toggleUnitSummary(v);
            }
        });
    }
    /**
     * Returns the names of selected units joined by commas. For example, with A and C selected and
     * B not, the loop builds "A, C, " and the last two characters are cut to give "A, C"; with
     * none selected it returns an empty string.
     */
    private String getSelectedUnitsNames(List<Unit> units) {
        // Get only the selected units
        List<Unit> selectedUnits = new ArrayList<>();
        for(Unit unit : units) {
            if(unit.isSelected)
                selectedUnits.add(unit);
        }

        StringBuilder stringBuilder = new StringBuilder();

        // The trim only runs when at least one name was appended, so an empty selection never
        // reaches delete with a negative start.
        if (!selectedUnits.isEmpty()) {
            // Concatenate all selected units names separated by commas
            for (Unit unit : selectedUnits) {
                stringBuilder.append(unit.name);
                stringBuilder.append(", ");
            }
            // Remove the last ", "
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
        }

        return stringBuilder.toString();
    }

    /**
     * Reads the summary text set by showUnitsInternal: an opened list hides the summary, and a
     * closed list shows it only if that text is not empty.
     */
    private void toggleUnitSummary(View row) {
        ToggleableRowHolder holder = (ToggleableRowHolder) row.getTag();
        TextView summary = (TextView) ButterKnife.findById(panelUnits, R.id.txtSelectedUnits);

        if(holder.toggleView.getVisibility() == View.VISIBLE) {
            // If units section is visible hide summary
            summary.setVisibility(View.GONE);
        } else if(!summary.getText().toString().isEmpty())
            // If section is invisible and there actually are selected units, show summary
            summary.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUnits() {
        transitionController.animate();
        panelUnits.setVisibility(View.GONE);
    }

    /**
     * Updates the stepper inside a sequential transition, like the person and unit sections.
     */
    @Override
    public void showUnitsStepper(final String numberOfSelectedUnits, final UnitsPrice unitsPrice, final boolean unitsAvailable) {
        transitionController.animate(factoryTransitionSequentially, new Runnable() {
            @Override
            public void run() {
                showUnitsStepperInternal(numberOfSelectedUnits, unitsPrice, unitsAvailable);
            }
        });

    }

    /**
     * The count arrives as a string and is parsed for the minus button; a string that is not a
     * decimal integer makes Integer.valueOf throw NumberFormatException.
     */
    private void showUnitsStepperInternal(String numberOfSelectedUnits, UnitsPrice unitsPrice, boolean unitsAvailable) {
        unitsLayout.setVisibility(View.VISIBLE);

        // Set the number of selected units in the stepper
        unitsStepperView.numberValue.setText(numberOfSelectedUnits);

        // Enable the stepper buttons based on availability and selection
        int unitsSelected = Integer.valueOf(numberOfSelectedUnits);
        unitsStepperView.btnPlus.setEnabled(unitsAvailable);
        // Plus follows the availability flag and minus is disabled at 0, for example "0" gives a
        // disabled minus and "3" an enabled one.
        unitsStepperView.btnMinus.setEnabled(unitsSelected != 0);

        // Show pricing for units in the stepper
        if(unitsPrice != null) {
            // With a null price the per-unit text, total and secondary value keep whatever they
            // showed before.
            txtPerUnitPrice.setText(getString(R.string.amountPerUnit, CurrencyUtils.toCurrencyString(unitsPrice.perUnit)));
            unitsStepperView.numberSecondaryValue.setText(getString(R.string.totalAmountUnitsPrice, CurrencyUtils.toCurrencyString(unitsPrice.total)));
            unitsStepperView.showSecondaryValue();
        }
    }

    @Override
    public void hideUnitsStepper() {
        transitionController.animate();
        unitsLayout.setVisibility(View.GONE);
    }

    /**
     * The three setters share one disabledDecorator, so each call replaces the available dates for
     * every calendar but repaints only the calendars it names.
     */
    @Override
    public void setAvailableHourlyRentalDates(List<LocalDate> rentalDates) {
        setAvailableDates(rentalDates, calHourlyRentalStartDate);
    }

    /**
     * Both daily calendars are repainted, so start and end dates are limited by the same list.
     */
    @Override
    public void setAvailableDailyRentalDates(List<LocalDate> rentalDates) {
        setAvailableDates(rentalDates, calDailyRentalStartDate, calDailyRentalEndDate);
    }

    @Override
    public void setAvailableActivityDates(List<LocalDate> dates) {
        setAvailableDates(dates, calActivityStartDate);
    }

    /**
     * Stores the dates in the shared disabled decorator and repaints only the given calendars.
     */
    public void setAvailableDates(List<LocalDate> dates, MaterialCalendarView... calendars) {
        // For disabled days decorator
        disabledDecorator.setAvailableDates(dates);

        for(MaterialCalendarView calendar : calendars)
            calendar.invalidateDecorators();
    }

    /**
     * Rebinds the activity time tiles with label or start time and availability; tapping a tile
     * reports it to the presenter and then closes the time row.
     */
    @Override
    public void setActivityTimes(final List<ActivityAvailability> times) {
        // Lists of up to 20 entries animate and longer ones do not, for example 20 times animate
        // and 21 do not; setRentalTimes writes the same flag.
        runTimeDropdownAnim = times.size() <= 20; // Only animate the dropdown for up to 20 time items
        listActivityTimesGroup.bindItems(times, new ViewGroupAsList.OnBindItemViewFunc<View, ActivityAvailability>() {
            @Override
            public void onBindViewItem(View view, final ActivityAvailability item) {
                ((TextView)view.findViewById(R.id.time)).setText(item.getLabelOrStartTime());
                String available = view.getContext().getString(R.string.availabilityTxt, item.availablePersons, item.maxPersons);
                ((TextView)view.findViewById(R.id.availability)).setText(available);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.selectActivityAvailability(item);
                        toggleRow(activityTimeRow, runTimeDropdownAnim);
                    }
                });
            }
        });
    }

    /**
     * Rebinds rental start time tiles; a tap reports the time and closes the rental time row using
     * the shared time animation flag.
     */
    @Override
    public void setRentalTimes(final List<LocalTime> times) {
        runTimeDropdownAnim = times.size() <= 20;
        listRentalTimesGorup.bindItems(times, new ViewGroupAsList.OnBindItemViewFunc<View, LocalTime>() {
            @Override
            public void onBindViewItem(View view, final LocalTime item) {
                // Set time
                String displayTime = DateTimeUtils.formatTime(item);
                ((TextView)view.findViewById(R.id.time)).setText(displayTime);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.selectRentalTime(item);
                        toggleRow(rentalTimeRow, runTimeDropdownAnim);
                    }
                });
            }
        });
    }

    /**
     * Rebinds duration tiles with the formatted hours and units available out of the total; a tap
     * reports the duration and closes the duration row.
     */
    @Override
    public void setRentalDurations(final List<RentalDuration> durations) {
        // Uses its own flag with the same 20-entry limit, so duration lists do not affect the time
        // rows.
        runDurationDropdownAnim = durations.size() <= 20;
        listRentalDurationsGroup.bindItems(durations, new ViewGroupAsList.OnBindItemViewFunc<View, RentalDuration>() {
            @Override
            public void onBindViewItem(View view, final RentalDuration item) {
                //Set duration text
                String displayTxt = DateTimeUtils.formatDurationHours(CreateBookingItemActivity.this, item.duration);
                ((TextView)view.findViewById(R.id.time)).setText(displayTxt);
                String available = view.getContext().getString(R.string.availabilityTxt, item.availableUnits, item.totalUnits);
                ((TextView)view.findViewById(R.id.availability)).setText(available);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.selectRentalDuration(item);
                        toggleRow(rentalDurationRow, runDurationDropdownAnim);
                    }
                });
            }
        });
    }

    /**
     * Each add-on becomes a RadioGroupView with a divider added at index 0 when the view is
     * created, then bindAddonOptions fills its title and options.
     */
    @Override
    public void showAddons(final List<Addon> addons) {
        new ViewGroupAsList<>(addonsLayout, new ViewGroupAsList.OnCreateViewFunc<RadioGroupView<AddonOption>>() {
            @Override
            public RadioGroupView<AddonOption> onCreateView(Context context) {
                RadioGroupView<AddonOption> groupView = new RadioGroupView<>(context);
                View divider = LayoutInflater.from(getContext()).inflate(R.layout.partial_line, groupView, false);
                groupView.addView(divider, 0);
                return groupView;
            }
        }).bindItems(addons, new ViewGroupAsList.OnBindItemViewFunc<RadioGroupView<AddonOption>, Addon>() {
            @Override
            public void onBindViewItem(RadioGroupView<AddonOption> viewItem, Addon dataItem) {
                bindAddonOptions(viewItem, dataItem);
            }
        });
    }

    @Override
    public void showGlobalAddons(final List<Addon> globalAddons) {
        new ViewGroupAsList<>(globalAddonsLayout, new ViewGroupAsList.OnCreateViewFunc<RadioGroupView<AddonOption>>() {
            @Override
            public RadioGroupView<AddonOption> onCreateView(Context context) {
                RadioGroupView<AddonOption> groupView = new RadioGroupView<>(context);
                View divider = LayoutInflater.from(getContext()).inflate(R.layout.partial_line, groupView, false);
                groupView.addView(divider, 0);
                return groupView;
            }
        }).bindItems(globalAddons, new ViewGroupAsList.OnBindItemViewFunc<RadioGroupView<AddonOption>, Addon>() {
            @Override
            public void onBindViewItem(RadioGroupView<AddonOption> viewItem, Addon dataItem) {
                bindGlobalAddonOptions(viewItem, dataItem);
            }
        });
    }

    /**
     * A selected option is sent to the presenter first and then marked in the group; setDataItems
     * passes the current selection and the required flag to the group view.
     */
    private void bindAddonOptions(final RadioGroupView<AddonOption> radioGroupView, final Addon addon) {
        radioGroupView.setTitle(addon.name);
        radioGroupView.onBindItem(new RadioGroupView.OnBindItem<AddonOption>() {
            @Override
            public String getLabel(AddonOption item) {
                return item.label;
            }

            @Override
            public String getSubLabel(AddonOption item) {
                // A price is shown in parentheses only for options that ask for it, otherwise the
                // sub-label is empty.
                return item.showPrice ? "(" + CurrencyUtils.toCurrencyString(item.price) + ")" : "";
            }
        });
        radioGroupView.setOnSelectItemListener(new RadioGroupView.OnSelectItem<AddonOption>() {
            @Override
            public void invoke(AddonOption item) {
                presenter.selectAddonOption(addon, item);
                radioGroupView.setSelectedItem(item);
            }
        });
        radioGroupView.setDataItems(addon.options, addon.selectedOption, addon.required);

    }

    /**
     * Same binding as bindAddonOptions except that selections go to selectGlobalAddonOption,
     * keeping product add-ons and global add-ons apart in the presenter.
     */
    private void bindGlobalAddonOptions(final RadioGroupView<AddonOption> radioGroupView, final Addon addon) {
        radioGroupView.setTitle(addon.name);
        radioGroupView.onBindItem(new RadioGroupView.OnBindItem<AddonOption>() {
            @Override
            public String getLabel(AddonOption item) {
                return item.label;
            }

            @Override
            public String getSubLabel(AddonOption item) {
                return item.showPrice ? "(" + CurrencyUtils.toCurrencyString(item.price) + ")" : "";
            }
        });
        radioGroupView.setOnSelectItemListener(new RadioGroupView.OnSelectItem<AddonOption>() {
            @Override
            public void invoke(AddonOption item) {
                presenter.selectGlobalAddonOption(addon, item);
                radioGroupView.setSelectedItem(item);
            }
        });
        radioGroupView.setDataItems(addon.options, addon.selectedOption, addon.required);
    }


    /**
     * Builds one NoteView per question with title, required flag and hint, and sends each text
     * change to the presenter under the question's id.
     */
    @Override
    public void showQuestions(List<Question> questions) {
        new ViewGroupAsList<>(questionsLayout, new ViewGroupAsList.OnCreateViewFunc<NoteView>() {
            @Override
            public NoteView onCreateView(Context context) {
                return new NoteView(context);
            }
        }).bindItems(questions, new ViewGroupAsList.OnBindItemViewFunc<NoteView, Question>() {
            @Override
            public void onBindViewItem(NoteView noteView, final Question item) {
                noteView.setTitle(item.questionsText);
                noteView.setIsRequired(item.isRequired);
                noteView.setHint(item.hint);
                noteView.setAfterTextChangedListener(null);
                // The listener is detached above before the prefilled answer is written, so
                // restoring the text does not send a changeAnswer back to the presenter. An empty
                // or null answer clears whatever text the NoteView already holds.
                noteView.setNoteText(TextUtils.isEmpty(item.answerText) ? "" : item.answerText);
                noteView.setAfterTextChangedListener(new NoteView.AfterTextChanged() {
                    @Override
                    public void invoke(Editable text) {
                        presenter.changeAnswer(item.questionId, text.toString());
                    }
                });
            }
        });
    }

    /**
     * Shows the cancel text for true and hides it for false; the Boolean unboxes, so a null value
     * would throw.
     */
    @Override
    public void displayCancelItem(Boolean display) {
            if (display) {
                txtCancel.setVisibility(View.VISIBLE);
            }
            else {
                txtCancel.setVisibility(View.GONE);
            }
    }


    /**
     * super is not called, so the back key does not finish the activity; the presenter decides,
     * for example by asking for confirmation or by calling exit.
     */
    @Override
    public void onBackPressed() {
        presenter.handleOnBackKeyPressed();
    }


    /**
     * The snackbar stays until dismissed and only its yes action reaches the presenter; there is
     * no separate no action.
     */
    @Override
    public void showDiscardBookingItemConfirmation() {
        Snackbar.make(mainLayout, R.string.discard_booking_item_changes, Snackbar.LENGTH_INDEFINITE).setAction(
                R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.discardBookingItemChanges();
                    }
                }).show();
    }


    /**
     * Reads the finish item from the menu inflated in setupToolbar, so this requires that method
     * to have run first.
     */
    @Override
    public void disableDoneButton() {
        // Set the finish button in the toolbar to the disabled state
        toolbar.getMenu().findItem(R.id.action_finish_booking).setEnabled(false);

    }

    /**
     * Enables the done button in the toolbar.
     */
    @Override
    public void enableDoneButton() {
        // Set the finish button in the toolbar to the enabled state
        toolbar.getMenu().findItem(R.id.action_finish_booking).setEnabled(true);
    }

    /**
     * Changes only visibility; whether the item is enabled is handled separately by the enable and
     * disable methods.
     */
    @Override
    public void displayDoneButton(Boolean display) {
        toolbar.getMenu().findItem(R.id.action_finish_booking).setVisible(display);
    }

    /**
     * Marks the holder disabled so later collapses keep grey text, stops the row responding to
     * taps, hides the chevron and shows grey icon and text; the list's own visibility is left
     * unchanged.
     */
    @Override
    public void disableActivityTimeRow() {
        ToggleableRowHolder holder = (ToggleableRowHolder) activityTimeRow.getTag();
        holder.enabled = false;
        activityTimeRow.setClickable(false);
        holder.statusIcon.setVisibility(View.INVISIBLE);
        holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(CreateBookingItemActivity.this, R.drawable.ic_time_light_grey_24dp));
        holder.textView.setTextColor(ContextCompat.getColor(CreateBookingItemActivity.this, R.color.abc_input_method_navigation_guard));
    }

    /**
     * Reverses disableActivityTimeRow and restores the collapsed look with accent text and the
     * black time icon.
     */
    @Override
    public void enableActivityTimeRow() {
        ToggleableRowHolder holder = (ToggleableRowHolder) activityTimeRow.getTag();
        holder.enabled = true;
        activityTimeRow.setClickable(true);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(CreateBookingItemActivity.this, R.drawable.ic_time_black_24dp));
        holder.textView.setTextColor(ContextCompat.getColor(CreateBookingItemActivity.this, R.color.colorAccent));
    }

    /**
     * Uses the holder that setupCalendar attached to the end-date row; the calendar itself is not
     * hidden here.
     */
    @Override
    public void disableRentalEndDateRow() {
        ToggleableRowHolder holder = (ToggleableRowHolder) rentalEndDateRow.getTag();
        holder.enabled = false;
        rentalEndDateRow.setClickable(false);
        holder.statusIcon.setVisibility(View.INVISIBLE);
        holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(CreateBookingItemActivity.this, R.drawable.ic_date_range_light_grey_24dp));
        holder.textView.setTextColor(ContextCompat.getColor(CreateBookingItemActivity.this, R.color.abc_input_method_navigation_guard));
    }

    /**
     * Restores the grey date-range icon, the collapsed icon setupCalendar set for this row.
     */
    @Override
    public void enableRentalEndDateRow() {
        ToggleableRowHolder holder = (ToggleableRowHolder) rentalEndDateRow.getTag();
        holder.enabled = true;
        rentalEndDateRow.setClickable(true);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(CreateBookingItemActivity.this, R.drawable.ic_date_range_grey_24dp));
        holder.textView.setTextColor(ContextCompat.getColor(CreateBookingItemActivity.this, R.color.colorAccent));
    }

    /**
     * Same disabling steps for the hourly rental time row, which initTimeListeners stored in
     * rentalTimeRow.
     */
    @Override
    public void disableRentalTimeRow() {
        ToggleableRowHolder holder = (ToggleableRowHolder) rentalTimeRow.getTag();
        holder.enabled = false;
        rentalTimeRow.setClickable(false);
        holder.statusIcon.setVisibility(View.INVISIBLE);
        holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(CreateBookingItemActivity.this, R.drawable.ic_time_light_grey_24dp));
        holder.textView.setTextColor(ContextCompat.getColor(CreateBookingItemActivity.this, R.color.abc_input_method_navigation_guard));
    }

    /**
     * Restores the enabled look of the hourly rental time row.
     */
    @Override
    public void enableRentalTimeRow() {
        ToggleableRowHolder holder = (ToggleableRowHolder) rentalTimeRow.getTag();
        holder.enabled = true;
        rentalTimeRow.setClickable(true);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(CreateBookingItemActivity.this, R.drawable.ic_time_black_24dp));
        holder.textView.setTextColor(ContextCompat.getColor(CreateBookingItemActivity.this, R.color.colorAccent));
    }

    /**
     * Same disabling steps for the rental duration row, with a light grey timelapse icon.
     */
    @Override
    public void disableRentalDurationRow() {
        ToggleableRowHolder holder = (ToggleableRowHolder) rentalDurationRow.getTag();
        holder.enabled = false;
        rentalDurationRow.setClickable(false);
        holder.statusIcon.setVisibility(View.INVISIBLE);
        holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(CreateBookingItemActivity.this, R.drawable.ic_timelapse_light_grey_24dp));
        holder.textView.setTextColor(ContextCompat.getColor(CreateBookingItemActivity.this, R.color.abc_input_method_navigation_guard));
    }

    /**
     * Restores the enabled look of the duration row.
     */
    @Override
    public void enableRentalDurationRow() {
        ToggleableRowHolder holder = (ToggleableRowHolder) rentalDurationRow.getTag();
        holder.enabled = true;
        rentalDurationRow.setClickable(true);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(CreateBookingItemActivity.this, R.drawable.ic_timelapse_black_24dp));
        holder.textView.setTextColor(ContextCompat.getColor(CreateBookingItemActivity.this, R.color.colorAccent));
    }

    /**
     * The controller is switched off while the persons, subtotal, units and stepper sections are
     * hidden and switched back on after, so later animate calls behave as before.
     */
    @Override
    public void hideDateDependentFields() {
        transitionController.setEnabled(false);
        hidePersons();
        hideSubTotal();
        hideUnits();
        hideUnitsStepper();
        transitionController.setEnabled(true);
    }

    /**
     * State for one collapsible row, kept in the row's tag: the views to recolor, the view to show
     * or hide, the icons for each state and whether the row is enabled.
     */
    private static class ToggleableRowHolder {
        private ImageView statusIcon;
        private TextView  textView;
        private ImageView typeIcon;
        private View toggleView;
        /**
         * Drawable ids for the type icon; a value of 0 means none, and collapseRow and expandRow
         * then leave the icon as it is.
         */
        private int typeIconCollapsedRes;
        private int typeIconExpandedRes;
        /**
         * Starts true; only the enable and disable row methods change it, and collapseRow reads it
         * to choose accent or grey text.
         */
        private boolean enabled = true;
    }
}
