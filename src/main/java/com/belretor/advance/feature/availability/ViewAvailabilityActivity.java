/*
 * Shows one availability slot: a coloured header with name, time, subtitle, reserved-to-capacity
 * count and guides, check-in controls, an editable notes field and a list of bookings. onCreate
 * injects the presenter through the Dagger component and hands it the restored activityInfo. The
 * presenter then drives the overridden view methods: setters fill the header, showBookings fills
 * the list, and the hide and disable methods remove controls. Clicks are logged to analytics and
 * forwarded to the presenter, which answers through the navigation methods. The notes save button
 * is enabled by a text watcher, disabled on save and enabled again by showNotesError.
 */
package com.belretor.advance.feature.availability;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.LineTotal;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.feature.availability.edit_availability.EditAvailabilityActivity;
import com.belretor.advance.feature.create_booking.CreateBookingActivity;
import com.belretor.advance.feature.view_booking.ViewBookingActivity;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.ResResolver;
import com.belretor.advance.utils.TextUtils;
import com.belretor.advance.utils.Utils;
import com.belretor.advance.view.EmptyTextWatcher;
import com.belretor.advance.view.StateAnimationButton;
import com.belretor.advance.view.ViewGroupAsList;

import java.util.List;

public class ViewAvailabilityActivity extends BaseActivity<ViewAvailabilityActivityPresenter> implements MvpViewAvailabilityActivityView {

    /**
     * Shared key for the launch intent extra and the saved instance state, so initFromBundle reads
     * the value under one name.
     */
    private static final String ACTIVITY_INFO = "com.belretor.advance.feature.zozi_activity.ACTIVITY_INFO";

    /**
     * The availability being shown: filled by initFromBundle, saved again in onSaveInstanceState
     * and passed to the presenter and to the edit and new-booking screens.
     */
    private ZoziActivityInfo activityInfo;

    @BindView(R.id.activity_activity_subtitle)
    TextView subtitle;
    @BindView(R.id.activity_reserved)
    TextView txtReserved;
    @BindView(R.id.activity_guides)
    TextView txtGuides;
    @BindView(R.id.activity_time)
    TextView txtTime;
    @BindView(R.id.activity_checkins)
    TextView txtCheckins;
    @BindView(R.id.activity_checkin_all)
    TextView txtCheckinAll;
    @BindView(R.id.activity_notes_save)
    StateAnimationButton btnNotesSave;
    @BindView(R.id.activity_notes)
    EditText etNotes;
    @BindView(R.id.activity_bookings_label)
    TextView txtBookingsCounter;
    @BindView(R.id.activity_bookings_layout)
    LinearLayout bookingsLayout;
    @BindView(R.id.activity_bookings_list_loading)
    ProgressBar pbBookings;
    @BindView(R.id.fab_new_booking)
    FloatingActionButton fabNewBooking;

    /**
     * Kept as a field so disableNotesButton can detach the same watcher instance later.
     */
    private EmptyTextWatcher emptyTextWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_activity);

        ButterKnife.bind(this);

        // Injection must come before the next line because it fills the presenter field that
        // handleOpenZoziActivity is called on.
        DaggerViewAvailabilityActivityComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .viewAvailabilityActivityModule(new ViewAvailabilityActivityModule(this))
                .build()
                .inject(this);

        // Relies on initFromBundle having already set activityInfo; if it has not, the field is
        // still null when it reaches the presenter.
        presenter.handleOpenZoziActivity(activityInfo);

        initViews();
        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.ACTIVITY_SCREEN);
    }

    @Override
    public void notesUpdateSuccess() {
        // Does nothing when the notes field is not bound; otherwise it drops focus, hides the
        // keyboard and confirms with a short toast.
        if (etNotes != null) {
            etNotes.clearFocus();
            Utils.hideSoftKeyboard(etNotes);

            Toast.makeText(this, getString(R.string.transfers_note_update_success), Toast.LENGTH_SHORT).show();
        }
    }

    public static void startWithInfo(Context context, ZoziActivityInfo activityInfo) {
        Intent intent = new Intent(context, ViewAvailabilityActivity.class);
        intent.putExtra(ACTIVITY_INFO, activityInfo);
        context.startActivity(intent);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        // Reads the parcelable written by startWithInfo or onSaveInstanceState under the same key.
        activityInfo = bundle.getParcelable(ACTIVITY_INFO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes activityInfo back so that a recreated activity can restore it through
        // initFromBundle.
        outState.putParcelable(ACTIVITY_INFO, activityInfo);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        emptyTextWatcher = new EmptyTextWatcher() {
            // The baseline is taken when initViews runs, so it is whatever the notes field holds
            // at that moment.
            String originalText = etNotes.getText().toString();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The save button is enabled only when the text differs from the baseline and the
                // button is still disabled, and the baseline then moves to the new text. For
                // example, with a baseline of "abc", typing "abcd" enables saving and the baseline
                // becomes "abcd". After a save disables the button, the next edit enables it
                // again.
                if (!s.toString().equals(originalText) && !btnNotesSave.isEnabled()) {
                    originalText = s.toString();
                    btnNotesSave.setEnabled(true);
                }
            }
        };

        etNotes.addTextChangedListener(emptyTextWatcher);

        // The button is first disabled while its state animator is off, and the animator is
        // switched back on for the changes that follow.
        btnNotesSave.enableStateAnimator(false);
        btnNotesSave.setEnabled(false);
        btnNotesSave.enableStateAnimator(true);
    }

    @Override
    public void setSubtitle(String subtitleText) {
        subtitle.setText(subtitleText);
    }

    @Override
    public void setSubtitleVisibility(boolean subtitleVisible) {
        subtitle.setVisibility(subtitleVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setActivityColor(String colorHex) {
        // Blank or whitespace-only values leave the default colours in place. The value is
        // expected without a leading '#', so "3F51B5" is parsed as "#3F51B5".
        if(!TextUtils.isTrimEmpty(colorHex)){
            toolbar.setBackgroundColor(Color.parseColor("#" + colorHex));
            // setStatusBarColor exists only from Lollipop on, so older devices change only the
            // toolbar colour, to the colour darkened by Utils.darkerColor with 0.8f.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Utils.darkerColor(Color.parseColor("#" + colorHex), 0.8f));
            }
        }

    }

    @Override
    public void setActivityName(String activityName) {
        toolbar.setTitle(activityName);
    }

    @Override
    public void setActivityReserved(Integer nbReserved, Integer totalCapacity) {
        // String.valueOf on an Integer picks the Object overload, so 3 and 10 become "3" and "10",
        // and a null count prints as "null".
        txtReserved.setText(getString(R.string.activity_reserved, String.valueOf(nbReserved), String.valueOf(totalCapacity)));
    }

    @Override
    public void setActivityGuides(String guidesDisplayText) {
        // An empty string hides the line. guidesDisplayText must not be null, because isEmpty is
        // called on it directly.
        txtGuides.setVisibility(guidesDisplayText.isEmpty() ? View.GONE : View.VISIBLE);
        txtGuides.setText(getString(R.string.guides, guidesDisplayText));
    }

    @Override
    public void configureCheckin(Integer nbReserved, Integer nbCheckedIn, Boolean checkinRequired) {
        // checkinRequired and nbReserved are auto-unboxed here, so they must not be null.
        if (checkinRequired) {
            // Check-in controls are only shown when something is reserved
            if (nbReserved > 0) {
                txtCheckinAll.setVisibility(View.VISIBLE);
                txtCheckins.setVisibility(View.VISIBLE);

                // Integer.equals compares the values: 5 reserved and 5 checked in switches the
                // control to the all-checked-in text and makes it not clickable. With 3 of 5
                // checked in, the control stays as it is.
                if (nbReserved.equals(nbCheckedIn)) {
                    // Everyone is checked in: show it as done and disable the button
                    txtCheckinAll.setText(R.string.all_checked_in);
                    txtCheckinAll.setClickable(false);
                }

                // setText replaces any earlier content before append, so repeated calls do not
                // pile up. With 3 of 5 the result is ", " followed by the activity_checkins text
                // filled with "3" and "5".
                txtCheckins.setText(", ");
                txtCheckins.append(getString(R.string.activity_checkins, String.valueOf(nbCheckedIn), String.valueOf(nbReserved)));
            } else {
                txtCheckinAll.setVisibility(View.GONE);
                txtCheckins.setVisibility(View.GONE);
            }

        } else {
            txtCheckinAll.setVisibility(View.GONE);
            txtCheckins.setVisibility(View.GONE);
        }
    }

    @Override
    public void setActivityLabelOrTime(String activityLabelOrTime) {
        txtTime.setText(activityLabelOrTime);
    }

    @Override
    public void setActivityNotes(String activityNotes) {
        etNotes.setText(activityNotes);
    }

    @Override
    public void showBookings(List<BookingEntry> activityBookingList) {
        // The counter shows how many entries were passed in, so an empty list shows "0".
        txtBookingsCounter.setText(String.valueOf(activityBookingList.size()));

        // Each row is inflated from the row layout with bookingsLayout as parent but without
        // attaching it, and bindBookingView then fills it for its entry.
        new ViewGroupAsList<>(bookingsLayout, new ViewGroupAsList.OnCreateViewFunc<View>() {
            @Override
            public View onCreateView(Context context) {
                return getLayoutInflater().inflate(R.layout.activity_booking_list_item, bookingsLayout, false);
            }
        }).bindItems(activityBookingList, new ViewGroupAsList.OnBindItemViewFunc<View, BookingEntry>() {
            @Override
            public void onBindViewItem(View viewItem, final BookingEntry booking) {
                bindBookingView(viewItem, booking);
            }
        });

        // The loading indicator is hidden only after the rows have been bound.
        hideLoading();
    }

    @Override
    public void showLoading() {
        pbBookings.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        pbBookings.setVisibility(View.GONE);
    }

    @OnClick(R.id.activity_checkin_all)
    public void checkinAll() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Checkin All");

        // Checking everyone in is confirmed first: only the positive button calls the presenter,
        // and both buttons close the dialog.
        new MaterialDialog.Builder(this)
                .content(R.string.checkin_all_dialog_content)
                .positiveText(R.string.checkin_all_dialog_ok)
                .negativeText(R.string.checkin_all_dialog_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.checkinAll();
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @OnClick(R.id.activity_edit_details)
    public void editDetails() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Edit Details");
        presenter.editDetails();
    }

    @OnClick(R.id.activity_notes_save)
    public void onSaveNotes() {
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Save Notes");

        // Saving is disabled straight after the text goes to the presenter. notesUpdateSuccess
        // leaves it disabled, while showNotesError or a further edit enables it again.
        presenter.saveNotes(etNotes.getText().toString());
        btnNotesSave.setEnabled(false);
    }

    @OnClick(R.id.delete_availability)
    public void deleteAvailability() {
        // The presenter's delete runs only from the positive button of this confirmation dialog.
        new MaterialDialog.Builder(this)
                .content(R.string.availability_delete_dialog_confirmation)
                .negativeText(R.string.decline)
                .positiveText(R.string.accept)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.deleteAvailability();
                    }
                })
                .show();
    }

    @Override
    public void openEditActivity(ZoziActivityInfo activityInfo) {
        EditAvailabilityActivity.editAvailability(this, activityInfo);
    }

    private void bindBookingView(View viewItem, final BookingEntry booking) {

        ((TextView) ButterKnife.findById(viewItem, R.id.booking_name)).setText(TextUtils.getFullName(booking.firstName, booking.lastName, getContext()));

        TextView payment_status = (TextView) ButterKnife.findById(viewItem, R.id.payment_status);
        // Exact double comparisons pick the payment label in order. A balance of 0 means paid,
        // even when the total is also 0. A balance equal to the total (100 of 100) means unpaid. A
        // balance strictly between 0 and the total (40 of 100) means partly paid. Anything else,
        // such as a negative balance or 120 of 100, gets the overpaid label in red.
        if (booking.balanceAmount == 0D) {
            payment_status.setText(R.string.booking_status_Paid);
            payment_status.setTextColor(ContextCompat.getColor(this, R.color.payment_status_green));
        } else if (booking.balanceAmount == booking.totalAmount) {
            payment_status.setText(R.string.booking_status_UnPaid);
            payment_status.setTextColor(ContextCompat.getColor(this, R.color.payment_status_unpaid));
        } else if (booking.balanceAmount > 0 && booking.balanceAmount < booking.totalAmount) {
            payment_status.setText(R.string.booking_status_PartlyPaid);
            payment_status.setTextColor(ContextCompat.getColor(this, R.color.payment_status_partial_paid));
        } else {
            payment_status.setText(R.string.booking_status_OverPaid);
            payment_status.setTextColor(ContextCompat.getColor(this, R.color.accent_red));
        }

        TextView bookingPickup = (TextView) ButterKnife.findById(viewItem, R.id.booking_pickup);

        // The pickup line is made visible only when there is a pickup location; otherwise its
        // visibility stays as the row layout sets it. The text reads as "name at start time".
        if (booking.pickupLocation != null) {
            bookingPickup.setText(booking.pickupLocation.name + " at " + booking.getPickupStartTime());
            bookingPickup.setVisibility(View.VISIBLE);
        }

        if (booking.personCategories != null) {
            // Builds entries such as "2 Adult, 1 Child, " and the regex then strips the trailing
            // ", ", giving "2 Adult, 1 Child". An empty list gives an empty string.
            StringBuilder sb = new StringBuilder();
            for (LineTotal entry : booking.personCategories) {
                sb.append(entry.quantity).append(" ");
                sb.append(entry.label).append(", ");
            }
            String details = sb.toString().replaceAll(", $", "");
            ((TextView) ButterKnife.findById(viewItem, R.id.booking_details)).setText(details);
        }

        ((ImageView) ButterKnife.findById(viewItem, R.id.customer_notes)).setVisibility(booking.hasCustomerComments ? View.VISIBLE : View.GONE);
        ((ImageView) ButterKnife.findById(viewItem, R.id.booking_notes)).setVisibility(booking.hasOfficeNotes ? View.VISIBLE : View.GONE);

        TextView txtStatus = (TextView) ButterKnife.findById(viewItem, R.id.booking_status);

        // The check-in count replaces the status only when check-in is required, at least one
        // person is checked in, the booking has persons and it is CONFIRMED. For example, 2 of 4
        // checked in shows the activity_checkins text in green. Every other case shows the status
        // text and colour from ResResolver.
        if(!(booking.isCheckinRequired && booking.noPersonsCheckedIn > 0 && booking.noPersons > 0 && booking.bookingStatus == Booking.Status.CONFIRMED)) {
            txtStatus.setText(ResResolver.getBookingStatusText(getContext(), booking.bookingStatus));
            txtStatus.setTextColor(ResResolver.getBookingStatusColor(getContext(), booking.bookingStatus));
        } else {
            txtStatus.setText(getString(R.string.activity_checkins, String.valueOf(booking.noPersonsCheckedIn), String.valueOf(booking.noPersons)));
            txtStatus.setTextColor(ContextCompat.getColor(this, R.color.payment_status_green));
        }

        // The waiver count, accepted waivers out of persons, is shown only for bookings that
        // require waivers.
        if (booking.isWaiverRequired) {
            ((TextView) ButterKnife.findById(viewItem, R.id.wavier_status)).setVisibility(View.VISIBLE);
            ((TextView) ButterKnife.findById(viewItem, R.id.wavier_status)).setText(getString(R.string.wavier_status, String.valueOf(booking.noWaiversAccepted), String.valueOf(booking.noPersons)));
        }

        // A tapped row sends its own entry to the presenter, which answers through showBooking.
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onSelectBooking(booking);
            }
        });

    }

    @Override
    public void showBooking(Long bookingId, Long bookingEntryId) {
        ViewBookingActivity.displayBooking(this, bookingId, bookingEntryId);
    }

    @Override
    public void showError(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNotesError(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
        // A failed notes update enables the save button again so the user can retry without
        // editing the text.
        btnNotesSave.setEnabled(true);
    }

    @OnClick(R.id.fab_new_booking)
    public void newBooking(){
        AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "New Booking");
        presenter.newBooking();
    }

    @Override
    public void navigateToNewBooking(ZoziActivityInfo activityInfo) {
        CreateBookingActivity.startBasedOnAvailability(this, activityInfo);
    }

    @Override
    public void hideEditButton() {
        // Looked up by id at call time instead of through a bound field.
        ButterKnife.findById(this, R.id.activity_edit_details).setVisibility(View.GONE);
    }

    @Override
    public void hideDeleteButton() {
        ButterKnife.findById(this, R.id.delete_availability).setVisibility(View.GONE);
    }

    @Override
    public void disableNotesButton() {
        // The watcher is detached first so that later text changes, for example from
        // setActivityNotes, cannot enable the save button again.
        etNotes.removeTextChangedListener(emptyTextWatcher);
        etNotes.setEnabled(false);
        btnNotesSave.setEnabled(false);
    }

    @Override
    public void hideNewBookingButton() {
        fabNewBooking.hide();
        // The booking list's padding is zeroed once the floating button is hidden.
        bookingsLayout.setPadding(0,0,0,0);
    }

    @Override
    public void hideCheckinButton() {
        // Only stops clicks: the check-in control's visibility and text are left as they are.
        txtCheckinAll.setClickable(false);
    }

}
