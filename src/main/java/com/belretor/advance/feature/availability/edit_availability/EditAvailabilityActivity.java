/*
 * Runs the screen for creating or editing one availability: the view half of a presenter pair,
 * where each user edit is forwarded to the injected presenter and the presenter answers by calling
 * the public view methods back. On creation the screen either builds the activity info from a
 * product picked earlier or takes one passed in for editing, then lets the presenter fill the
 * fields before listeners are attached. The guide, capacity, start and end rows expand and
 * collapse through a holder stored in each row's tag, animated by one shared transition
 * controller. The chosen start and end datetimes are cached so the date and time pickers open on
 * them.
 */
package com.belretor.advance.feature.availability.edit_availability;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.format.DateFormat;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.Guide;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.feature.availability.ViewAvailabilityActivity;
import com.belretor.advance.feature.products.ProductsActivity;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.DateTimeUtils;
import com.belretor.advance.utils.TransitionController;
import com.belretor.advance.utils.Utils;
import com.belretor.advance.view.EmptyTextWatcher;
import com.belretor.advance.view.ImprovedStepperView;
import com.belretor.advance.view.ViewGroupAsList;

import java.io.Serializable;
import java.util.List;

import org.threeten.bp.LocalDateTime;

public class EditAvailabilityActivity extends BaseActivity<EditAvailabilityActivityPresenter> implements MvpEditAvailabilityActivityView {

    /**
     * Keys for the extras and the saved state; initFromBundle reads all three and
     * onSaveInstanceState writes all three back.
     */
    private static final String KEY_AVAILABILITY_CONTEXT = "com.belretor.advance.feature.zozi_activity.edit_activity.KEY_AVAILABILITY_CONTEXT";
    private static final String KEY_EDIT_ACTIVITY_INFO = "com.belretor.advance.feature.zozi_activity.edit_activity.KEY_EDIT_ACTIVITY_INFO";
    private static final String KEY_SELECTED_PRODUCT = "com.belretor.advance.feature.products.selected_product";

    @BindView(R.id.subtitle)
    EditText subtitle;
    @BindView(R.id.guide_row)
    LinearLayout guideRow;
    @BindView(R.id.guides_lists_layout)
    LinearLayout guidesListsLayout;
    @BindView(R.id.capacity_row)
    LinearLayout capacityRow;
    @BindView(R.id.capacity_row_items)
    LinearLayout capacityRowItems;
    @BindView(R.id.stepperMinimum)
    ImprovedStepperView stepperMinimum;
    @BindView(R.id.stepperMaximum)
    ImprovedStepperView stepperMaximum;
    @BindView(R.id.start_row)
    LinearLayout startRow;
    @BindView(R.id.start_row_items)
    LinearLayout startRowItems;
    @BindView(R.id.end_row)
    LinearLayout endRow;
    @BindView(R.id.end_row_items)
    LinearLayout endRowItems;
    @BindView(R.id.switchEndDatetime)
    Switch switchEndDatetime;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.progress)
    ProgressBar progressBar;

    /**
     * Activity being edited or created; after onCreate it comes from the product when one was
     * selected, otherwise from the launching extras.
     */
    ZoziActivityInfo activityInfo;
    private Product product;
    AvailabilityContext availabilityContext;
    /**
     * Cached start and end datetimes that seed the pickers; they are set only by
     * setStartEndDatetime, updateStartDate and updateEndDate, so both must be filled before a
     * picker is opened.
     */
    LocalDateTime selectedStartDate;
    LocalDateTime selectedEndDate;

    private TransitionController transitionController;

    /**
     * NEW is sent by createNewAvailability and EDIT by editAvailability; the value is passed
     * unchanged to the presenter in onCreate.
     */
    public enum AvailabilityContext {
        NEW,
        EDIT
    }


    /**
     * Builds a set of fade-out, bounds change and fade-in that run together, so rows that appear,
     * move and disappear in one toggle animate as a single step.
     */
    private final TransitionController.TransitionFactory factoryTransitionTogether = new TransitionController.TransitionFactory() {
        @TargetApi(19)
        @Override
        public Transition createTransition() {
            //create the transition
            TransitionSet transitionSet = new TransitionSet();

            Fade fadeOut = new Fade(Fade.OUT);
            ChangeBounds changeBounds = new ChangeBounds();
            Fade fadeIn = new Fade(Fade.IN);

            transitionSet.addTransition(fadeOut).addTransition(changeBounds).addTransition(fadeIn);
            transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);

            return transitionSet;
        }

    };


    /**
     * Opens the screen directly in EDIT mode with the activity stored as a parcelable extra; no
     * product is sent, so onCreate keeps this activity info as it is.
     */
    public static void editAvailability(Context ctx, ZoziActivityInfo activity) {
        Intent intent = new Intent(ctx, EditAvailabilityActivity.class);
        intent.putExtra(KEY_EDIT_ACTIVITY_INFO, activity);
        intent.putExtra(KEY_AVAILABILITY_CONTEXT, AvailabilityContext.EDIT);
        ctx.startActivity(intent);
    }

    /**
     * Does not open this screen itself: it gives the product list this class as the target and a
     * bundle holding NEW, so a product must be chosen before the editor appears.
     */
    public static void createNewAvailability(Context context, Serializable filterProducts) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_AVAILABILITY_CONTEXT, AvailabilityContext.NEW);
        ProductsActivity.displayProductsList(context, filterProducts, EditAvailabilityActivity.class, bundle);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvp_activity_edit_availability);
        ButterKnife.bind(this);

        // Injection fills the presenter used by every later step, so it has to run before
        // createActivity and handleOpenZoziActivity.
        DaggerEditAvailabilityActivityComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .editAvailabilityActivityModule(new EditAvailabilityActivityModule(this))
                .build().inject(this);

        // A selected product wins over any stored activity info; since the product is also saved
        // in onSaveInstanceState, a recreated NEW screen rebuilds the info from the product again
        // instead of reusing the saved info.
        if (product != null) {
            activityInfo = presenter.createActivity(product);
        }

        // The presenter fills the fields before initViews attaches the stepper watchers and the
        // switch listener, so values it sets synchronously here are not echoed back to it.
        presenter.handleOpenZoziActivity(activityInfo, availabilityContext);
        initViews();

        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.EDIT_ACTIVITY_SCREEN);
    }


    @Override
    protected void initFromBundle(Bundle bundle) {
        // In the EDIT path no product is present, so product stays null; in the NEW path
        // activityInfo may be null until onCreate builds it.
        availabilityContext = (AvailabilityContext) bundle.getSerializable(KEY_AVAILABILITY_CONTEXT);
        activityInfo = bundle.getParcelable(KEY_EDIT_ACTIVITY_INFO);
        product = bundle.getParcelable(KEY_SELECTED_PRODUCT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_AVAILABILITY_CONTEXT, availabilityContext);
        outState.putParcelable(KEY_EDIT_ACTIVITY_INFO, activityInfo);
        outState.putParcelable(KEY_SELECTED_PRODUCT, product);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void allowSubtitleEdit(boolean edit) {
        subtitle.setEnabled(edit);
    }

    @Override
    public void setSubtitle(String subtitle1) {
        subtitle.setText(subtitle1);
    }

    /**
     * Wires every control to the presenter; the transition controller is created last, so
     * toggleRow cannot work before this method has finished.
     */
    private void initViews() {
        // The stepper buttons send only a step of -1 or +1; the presenter decides the new value
        // and shows it through updateMinimumView and the minus enable methods.
        stepperMinimum.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changeMinimum(-1);
            }
        });
        stepperMinimum.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changeMinimum(1);
            }
        });
        stepperMinimum.numberValue.setFocusableInTouchMode(true);
        // Every change to the field runs here, including updateMinimumView from the presenter,
        // which sends the shown value straight back through presenter.setMinimum. Empty text, text
        // that does not parse as an int (for example eleven digits, beyond the int range) and
        // values of 0 or below all reset the field to 1.
        stepperMinimum.numberValue.addTextChangedListener(new EmptyTextWatcher() {
            // Set while the helper writes "1", because that setText runs afterTextChanged again;
            // the flag turns the nested call into a no-op.
            private boolean skipOnChange = false;

            @Override
            public void afterTextChanged(Editable s) {
                if (!skipOnChange) {
                    // Example: clearing the field gives "", so the field shows "1" and the minimum
                    // becomes 1; typing "-3" parses to -3, fails the positive check and gives the
                    // same result.
                    if (s.toString().length() > 0) {
                        Integer minimum;
                        try {
                            minimum = Integer.valueOf(s.toString());
                        } catch (NumberFormatException e) {
                            setMinimumPossible();
                            return;
                        }
                        if (minimum > 0) {
                            presenter.setMinimum(minimum);
                        } else {
                            setMinimumPossible();
                        }
                    } else {
                        setMinimumPossible();
                    }
                }
            }

            private void setMinimumPossible() {
                skipOnChange = true;
                stepperMinimum.numberValue.setText("1");
                presenter.setMinimum(1);
                skipOnChange = false;
            }
        });
        stepperMaximum.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changeMaximum(-1);
            }
        });
        stepperMaximum.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changeMaximum(1);
            }
        });
        stepperMaximum.numberValue.setFocusableInTouchMode(true);
        // Same parsing and reset rules as the minimum watcher, but for the maximum; its helper
        // keeps the name setMinimumPossible while it writes "1" to the maximum field and calls
        // presenter.setMaximum(1).
        stepperMaximum.numberValue.addTextChangedListener(new EmptyTextWatcher() {
            private boolean skipOnChange = false;

            @Override
            public void afterTextChanged(Editable s) {
                if (!skipOnChange) {
                    if (s.toString().length() > 0) {
                        Integer maximum;
                        try {
                            maximum = Integer.valueOf(s.toString());
                        } catch (NumberFormatException e) {
                            setMinimumPossible();
                            return;
                        }
                        if (maximum > 0) {
                            presenter.setMaximum(maximum);
                        } else {
                            setMinimumPossible();
                        }
                    } else {
                        setMinimumPossible();
                    }
                }
            }

            private void setMinimumPossible() {
                skipOnChange = true;
                stepperMaximum.numberValue.setText("1");
                presenter.setMaximum(1);
                skipOnChange = false;
            }
        });
        setupGuidesRow();
        setupCapacityRow();
        setupStartRow();
        setupEndRow();
        // setChecked also fires this listener when the state changes, so toggleEndDatetimeSwitch
        // from the presenter comes back here as presenter.switchChecked.
        switchEndDatetime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                presenter.switchChecked(b);
            }
        });

        transitionController = new TransitionController((ViewGroup) findViewById(R.id.availability_content_layout), factoryTransitionTogether);
    }

    /**
     * Each setup method stores a holder in the row's tag, and the expand and collapse code reads
     * it back from there. None of them sets typeIcon, its resource ids or enabled, so the type
     * icon branches are skipped and collapsed labels are always black.
     */
    private void setupGuidesRow() {
        ToggleableRowHolder rowHolder = new ToggleableRowHolder();
        rowHolder.statusIcon = (ImageView) ButterKnife.findById(guideRow, R.id.icon);
        rowHolder.textView = (TextView) ButterKnife.findById(guideRow, R.id.text);
        rowHolder.toggleView = guidesListsLayout;
        guideRow.setTag(rowHolder);
        guideRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRow(v);
                // Runs after toggleRow, so the visibility it reads is already the new one.
                toggleGuideSummary(v);
            }
        });
    }

    private void setupCapacityRow() {
        ToggleableRowHolder rowHolder = new ToggleableRowHolder();
        rowHolder.statusIcon = (ImageView) ButterKnife.findById(capacityRow, R.id.icon);
        rowHolder.textView = (TextView) ButterKnife.findById(capacityRow, R.id.capacity_text);
        rowHolder.toggleView = capacityRowItems;
        capacityRow.setTag(rowHolder);
        capacityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRow(v);
            }
        });
    }

    private void setupStartRow() {
        ToggleableRowHolder rowHolder = new ToggleableRowHolder();
        rowHolder.statusIcon = (ImageView) ButterKnife.findById(startRow, R.id.icon);
        rowHolder.textView = (TextView) ButterKnife.findById(startRow, R.id.start_text);
        rowHolder.toggleView = startRowItems;
        startRow.setTag(rowHolder);
        startRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRow(v);
                toggleStartSummary(v);
            }
        });
    }

    private void setupEndRow() {
        ToggleableRowHolder rowHolder = new ToggleableRowHolder();
        rowHolder.statusIcon = (ImageView) ButterKnife.findById(endRow, R.id.icon);
        rowHolder.textView = (TextView) ButterKnife.findById(endRow, R.id.end_text);
        rowHolder.toggleView = endRowItems;
        endRow.setTag(rowHolder);
        endRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRow(v);
                toggleEndSummary(v);
            }
        });
    }

    /**
     * animate() is called before the visibility flips; the row expands when its items are hidden
     * and collapses when they are visible.
     */
    private void toggleRow(View row) {
        transitionController.animate();
        ToggleableRowHolder rowHolder = (ToggleableRowHolder) row.getTag();
        if (rowHolder.toggleView.getVisibility() == View.VISIBLE) {
            collapseRow(row);
        } else {
            expandRow(row);
        }
    }

    private void collapseRow(View row) {
        ToggleableRowHolder rowHolder = (ToggleableRowHolder) row.getTag();
        rowHolder.toggleView.setVisibility(View.GONE);
        // enabled chooses black or deep grey for the collapsed label; no code here sets it to
        // false.
        if (rowHolder.enabled) {
            rowHolder.textView.setTextColor(ContextCompat.getColor(this, R.color.black));
        } else {
            rowHolder.textView.setTextColor(ContextCompat.getColor(this, R.color.grey_deep));
        }
        rowHolder.statusIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_action_expand_more));
        // A resource id of 0 means no type icon, so typeIcon is only touched when a non-zero id
        // was set.
        if (rowHolder.typeIconCollapsedRes != 0) {
            rowHolder.typeIcon.setImageDrawable(ContextCompat.getDrawable(this, rowHolder.typeIconCollapsedRes));
        }
    }

    private void expandRow(View row) {
        ToggleableRowHolder rowHolder = (ToggleableRowHolder) row.getTag();
        rowHolder.toggleView.setVisibility(View.VISIBLE);
        // An expanded row shows its label in the main color and the expand-less arrow; collapseRow
        // restores the other state.
        rowHolder.textView.setTextColor(ContextCompat.getColor(this, R.color.main));
        rowHolder.statusIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_action_expand_less));
        if (rowHolder.typeIconExpandedRes != 0) {
            rowHolder.typeIcon.setImageDrawable(ContextCompat.getDrawable(this, rowHolder.typeIconExpandedRes));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * DatePickerDialog months run from 0 while getMonthValue runs from 1, so March gives 3 - 1 =
     * 2; the month handed back to setStartDate is the picker's own value, still counted from 0.
     */
    @OnClick(R.id.start_date)
    public void pickStartDate() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Start Date");
        DatePickerDialog datePickerDialog = new DatePickerDialog(EditAvailabilityActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                presenter.setStartDate(year, monthOfYear, dayOfMonth);
            }
        }, selectedStartDate.getYear(), selectedStartDate.getMonthValue() - 1, selectedStartDate.getDayOfMonth());

        datePickerDialog.show();
    }

    /**
     * The time picker opens on the cached start hour and minute and uses a 24-hour clock only when
     * the device is set to one.
     */
    @OnClick(R.id.start_time)
    public void pickStartTime() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Start Time");
        TimePickerDialog timePickerDialog = new TimePickerDialog(EditAvailabilityActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                presenter.setStartTime(hourOfDay, minute);
            }
        }, selectedStartDate.getHour(), selectedStartDate.getMinute(), DateFormat.is24HourFormat(this));

        timePickerDialog.show();

    }

    /**
     * Same month shift as the start picker, applied to the cached end datetime.
     */
    @OnClick(R.id.end_date)
    public void pickEndDate() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "End Date");
        DatePickerDialog datePickerDialog = new DatePickerDialog(EditAvailabilityActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                presenter.setEndDate(year, monthOfYear, dayOfMonth);
            }
        }, selectedEndDate.getYear(), selectedEndDate.getMonthValue() - 1, selectedEndDate.getDayOfMonth());

        datePickerDialog.show();
    }

    /**
     * Opens on the cached end hour and minute and hands the chosen values to presenter.setEndTime.
     */
    @OnClick(R.id.end_time)
    public void pickEndTime() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "End Time");
        TimePickerDialog timePickerDialog = new TimePickerDialog(EditAvailabilityActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                presenter.setEndTime(hourOfDay, minute);
            }
        }, selectedEndDate.getHour(), selectedEndDate.getMinute(), DateFormat.is24HourFormat(this));

        timePickerDialog.show();

    }

    /**
     * The end row is shown at half alpha when disabled. If its items are open, callOnClick runs
     * the row's listener directly, even while the row is disabled, so the row collapses and its
     * summary replaces the label; this happens when enabling as well as when disabling.
     */
    @Override
    public void enableEndDatetime(Boolean enable) {
        endRow.setEnabled(enable);
        endRow.setAlpha(enable ? 1f : 0.5f);
        if (endRowItems.getVisibility() == View.VISIBLE) {
            endRow.callOnClick();
        }
    }

    @Override
    public void toggleEndDatetimeSwitch(Boolean checked) {
        switchEndDatetime.setChecked(checked);
    }

    /**
     * Only the subtitle text is passed here; the other values reach the presenter through the
     * earlier callbacks.
     */
    @OnClick(R.id.btnSave)
    public void saveChanges() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Save");
        presenter.saveChanges(subtitle.getText().toString());
    }


    @Override
    public void setActivityColor(String color) {
        toolbar.setBackgroundColor(Color.parseColor("#" + color));
        // setStatusBarColor needs API 21; the status bar uses the toolbar color passed to
        // Utils.darkerColor with the factor 0.8.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Utils.darkerColor(Color.parseColor("#" + color), 0.8f));

        }
    }

    @Override
    public void setHeaderName(String name) {
        ButterKnife.findById(this, R.id.header_name).setVisibility(View.VISIBLE);
        ((TextView) ButterKnife.findById(this, R.id.header_name)).setText(name);
    }

    @Override
    public void setHeaderDatetime(LocalDateTime startTime, LocalDateTime endTime) {
        ButterKnife.findById(this, R.id.header_availability_datetimes).setVisibility(View.VISIBLE);
        ((TextView) ButterKnife.findById(this, R.id.header_availability_datetimes)).setText(DateTimeUtils.getFullDateTimeBounds(startTime, endTime));
    }

    /**
     * An empty guide name hides the header line, but the formatted text is still set.
     */
    @Override
    public void setHeaderGuide(String guide) {
        ButterKnife.findById(this, R.id.header_guide_name).setVisibility(guide.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) ButterKnife.findById(this, R.id.header_guide_name)).setText(getString(R.string.zozi_activity_guide_header, guide));
    }

    /**
     * updateStartDate and updateEndDate assign the same fields again and also refresh the date,
     * time and summary labels.
     */
    @Override
    public void setStartEndDatetime(LocalDateTime startTime, LocalDateTime endTime) {
        selectedStartDate = startTime;
        selectedEndDate = endTime;
        updateStartDate(startTime);
        updateEndDate(endTime);
    }

    /**
     * The summary is written first. Both stepper updates then go through the text watchers, which
     * send the values back to the presenter.
     */
    @Override
    public void setActivityCapacity(Integer minPersons, Integer maxPersons) {
        ((TextView) ButterKnife.findById(this, R.id.capacity_text)).setText(getString(R.string.capacity_summary, minPersons, maxPersons));
        updateMinimumView(minPersons);
        updateMaximumView(maxPersons);
    }

    @Override
    public void disableMinimumMinus() {
        stepperMinimum.btnMinus.setEnabled(false);
    }

    @Override
    public void enableMinimumMinus() {
        // The check skips setEnabled when the button is already enabled.
        if (!stepperMinimum.btnMinus.isEnabled()) {
            stepperMinimum.btnMinus.setEnabled(true);
        }
    }

    @Override
    public void updateMinimumView(Integer minimum) {
        stepperMinimum.numberValue.setText(String.valueOf(minimum));
    }

    @Override
    public void disableMaximumMinus() {
        stepperMaximum.btnMinus.setEnabled(false);
    }

    @Override
    public void enableMaximumMinus() {
        if (!stepperMaximum.btnMinus.isEnabled()) {
            stepperMaximum.btnMinus.setEnabled(true);
        }
    }

    @Override
    public void updateMaximumView(Integer maximum) {
        stepperMaximum.numberValue.setText(String.valueOf(maximum));
    }

    /**
     * Fills the date and time labels and also the collapsed summary, so the summary is correct
     * even while the row is open.
     */
    @Override
    public void updateStartDate(LocalDateTime startDateTime) {
        selectedStartDate = startDateTime;
        ((TextView) ButterKnife.findById(this, R.id.start_date)).setText(DateTimeUtils.formatDate(startDateTime.toLocalDate()));
        ((TextView) ButterKnife.findById(this, R.id.start_time)).setText(DateTimeUtils.formatTime(startDateTime.toLocalTime()));
        refreshStartSummary(DateTimeUtils.formatDateTime(startDateTime));
    }

    /**
     * Reads visibility after toggleRow: if the row is now open, the label replaces the summary. If
     * it is now closed, the summary is shown only when it has text, so a row with no chosen
     * datetime keeps its label.
     */
    private void toggleStartSummary(View row) {
        ToggleableRowHolder rowHolder = (ToggleableRowHolder) row.getTag();
        TextView textView = (TextView) ButterKnife.findById(startRow, R.id.start_text);
        TextView summary = (TextView) ButterKnife.findById(startRow, R.id.start_summary);
        if (rowHolder.toggleView.getVisibility() == View.VISIBLE) {
            summary.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            if (!(summary.getText().toString().isEmpty())) {
                summary.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            }
        }
    }

    private void  refreshStartSummary(String startDatetime) {
        ((TextView) ButterKnife.findById(startRow, R.id.start_summary)).setText(startDatetime);
    }

    /**
     * Same as updateStartDate, for the end row and the cached end datetime.
     */
    @Override
    public void updateEndDate(LocalDateTime endDateTime) {
        selectedEndDate = endDateTime;
        ((TextView) ButterKnife.findById(this, R.id.end_date)).setText(DateTimeUtils.formatDate(endDateTime.toLocalDate()));
        ((TextView) ButterKnife.findById(this, R.id.end_time)).setText(DateTimeUtils.formatTime(endDateTime.toLocalTime()));
        refreshEndSummary(DateTimeUtils.formatDateTime(endDateTime));
    }

    /**
     * Same label and summary swap as the start row, for the end row.
     */
    private void toggleEndSummary(View row) {
        ToggleableRowHolder rowHolder = (ToggleableRowHolder) row.getTag();
        TextView textView = (TextView) ButterKnife.findById(endRow, R.id.end_text);
        TextView summary = (TextView) ButterKnife.findById(endRow, R.id.end_summary);
        if (rowHolder.toggleView.getVisibility() == View.VISIBLE) {
            summary.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            if (!(summary.getText().toString().isEmpty())) {
                summary.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshEndSummary(String endDatetime) {
        ((TextView) ButterKnife.findById(endRow, R.id.end_summary)).setText(endDatetime);
    }

    /**
     * The layout inflates one guide row per item through ViewGroupAsList and binds each guide's
     * name and selection state.
     */
    @Override
    public void showGuides(List<Guide> guides) {
        new ViewGroupAsList<View, Guide>(guidesListsLayout, new ViewGroupAsList.OnCreateViewFunc<View>() {
            @Override
            public View onCreateView(Context context) {
                return getLayoutInflater().inflate(R.layout.guide_row, guidesListsLayout, false);
            }
        }).bindItems(guides, new ViewGroupAsList.OnBindItemViewFunc<View, Guide>() {
            @Override
            public void onBindViewItem(View viewItem, final Guide guide) {
                CheckBox checkBox = ButterKnife.findById(viewItem, R.id.checkbox);
                checkBox.setText(guide.name);
                // The listener is cleared before setChecked, so setting the stored selection on a
                // reused row does not report it to presenter.selectGuide or send it to an earlier
                // guide's listener.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(guide.isSelected);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        presenter.selectGuide(guide, isChecked);
                    }
                });
            }
        });
    }

    @Override
    public void goToViewAvailability(ZoziActivityInfo activityInfo) {
        ViewAvailabilityActivity.startWithInfo(this, activityInfo);
    }

    /**
     * An empty list of names shows the no-guides text, so after this call the guide summary is
     * never empty and toggleGuideSummary always shows it when collapsing.
     */
    @Override
    public void refreshGuideSummary(String guides) {
        TextView guideSummary = ButterKnife.findById(guideRow, R.id.guide_summary);
        if (guides.isEmpty()) {
            guideSummary.setText(R.string.no_guides_selected);
        } else {
            guideSummary.setText(guides);
        }
    }

    /**
     * Same label and summary swap as the start row, for the guide row.
     */
    private void toggleGuideSummary(View row) {
        ToggleableRowHolder rowHolder = (ToggleableRowHolder) row.getTag();
        TextView textView = ButterKnife.findById(guideRow, R.id.text);
        TextView summary = ButterKnife.findById(guideRow, R.id.guide_summary);
        if (rowHolder.toggleView.getVisibility() == View.VISIBLE) {
            summary.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            if (!(summary.getText().toString().isEmpty())) {
                summary.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * OK saves anyway through confirmedSaveChanges; cancel only closes the dialog, so the screen
     * stays open with the current choices.
     */
    @Override
    public void showGuidesUnavailable(String unavailableGuides) {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.guide_selection_unavailable, unavailableGuides))
                .content(R.string.select_other_guide_or_reschedule)
                .positiveText(R.string.MD_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.confirmedSaveChanges();
                    }
                })
                .negativeText(R.string.MD_cancel)
                .show();
    }

    @Override
    public void showError(int error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void exit() {
        finish();
    }

    /**
     * The save button is hidden, not just disabled, while loading, so it cannot be tapped again
     * until hideLoading shows it.
     */
    @Override
    public void showLoading() {
        btnSave.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        btnSave.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Per-row state kept in the row's tag: the arrow icon, the label to recolor, an optional type
     * icon with collapsed and expanded resources (0 means none), the items to show or hide, and
     * the flag that picks the collapsed label color.
     */
    private static class ToggleableRowHolder {
        private ImageView statusIcon;
        private TextView textView;
        private ImageView typeIcon;
        private int typeIconCollapsedRes;
        private int typeIconExpandedRes;
        private View toggleView;
        private boolean enabled = true;
    }

}
