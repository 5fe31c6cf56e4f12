/*
 * Shows a booking item's ticket codes as two lists, tickable rows for codes not yet checked in and
 * locked rows for codes already checked in, and sends the ticked selection to CheckInPresenter
 * when the user submits. The activity is launched through checkInIndividuals and restores the
 * booking and item from its bundle. It then binds its views, gets its presenter through
 * DaggerCheckInComponent and hands the data over. The presenter calls back into the MvpCheckInView
 * methods here to fill the lists and to show or hide the save item.
 */
package com.belretor.advance.feature.checkin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.business_model.booking_item.TicketCode;
import com.belretor.advance.view.SubmitActivity;
import com.belretor.advance.view.ViewGroupAsList;

import java.util.List;

public class CheckInActivity extends SubmitActivity<CheckInPresenter> implements MvpCheckInView {

    @BindView(R.id.section_checked_in)
    LinearLayout sectionCheckedIn;

    @BindView(R.id.active_tickets_list)
    LinearLayout activeTicketsList;

    @BindView(R.id.checked_in_tickets_list)
    LinearLayout checkedInTicketsList;

    private Booking booking;

    private BookingItem bookingItem;


    /**
     * Found and hidden in setupToolbar; showSaveButton toggles it as the presenter's selection
     * changes.
     */
    private MenuItem menuSave;

    /**
     * Packs both objects under the same keys that initFromBundle and onSaveInstanceState use, so
     * the keys must stay in step across all three methods.
     */
    public static void checkInIndividuals(Context ctx, final Booking booking, final BookingItem bookingItem) {
        final Intent intent = new Intent(ctx, CheckInActivity.class);
        intent.putExtra("check-in-extra-booking", booking);
        intent.putExtra("check-in-extra-booking-item", bookingItem);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(R.string.check_in_title);
        setInnerContentView(R.layout.activity_check_in);
        // Views must be bound before presenter.onCreate, because the presenter at once calls
        // showActiveTicketCodes and showCheckedInTicketCodes, which touch the bound lists.
        initViews();

        // Injection sets the presenter field, so it has to happen before the presenter.onCreate
        // call below, which would otherwise run on a null presenter.
        DaggerCheckInComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .checkInModule(new CheckInModule(this)).build().inject(this);

        // Relies on booking and bookingItem already holding values from initFromBundle, because
        // the presenter reads bookingItem.ticketCodes directly.
        presenter.onCreate(booking, bookingItem);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        booking = bundle.getParcelable("check-in-extra-booking");
        bookingItem = bundle.getParcelable("check-in-extra-booking-item");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("check-in-extra-booking", booking);
        outState.putParcelable("check-in-extra-booking-item", bookingItem);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        final Menu menu = toolbar.getMenu();

        menuSave = menu.findItem(R.id.action_submit);
        // Stays hidden until the user ticks at least one active ticket, at which point the
        // presenter calls showSaveButton(true).
        menuSave.setVisible(false);
        menuSave.setTitle(R.string.global_save);
    }

    private void initViews() {
        ButterKnife.bind(this);
    }

    @Override
    public void showActiveTicketCodes(final List<TicketCode> activeTicketCodes) {
        // Only the list itself is made visible here, while the checked-in path below reveals the
        // whole section container.
        activeTicketsList.setVisibility(View.VISIBLE);
        new ViewGroupAsList<>(activeTicketsList, new ViewGroupAsList.OnCreateViewFunc<View>() {
            @Override
            public View onCreateView(Context context) {
                // Inflated with attachToRoot false, so the row gets the list's layout params but
                // is not added to the list by this call.
                return getLayoutInflater().inflate(R.layout.item_person_check_in, activeTicketsList, false);
            }
        }).bindItems(activeTicketCodes, new ViewGroupAsList.OnBindItemViewFunc<View, TicketCode>() {
            @Override
            public void onBindViewItem(View viewItem, TicketCode ticketCode) {
                bindTicketCodeItem(viewItem, ticketCode, false);
            }
        });
    }

    @Override
    public void showCheckedInTicketCodes(final List<TicketCode> checkedInTicketCodes) {
        sectionCheckedIn.setVisibility(View.VISIBLE);
        new ViewGroupAsList<>(checkedInTicketsList, new ViewGroupAsList.OnCreateViewFunc<View>() {
            @Override
            public View onCreateView(Context context) {
                return getLayoutInflater().inflate(R.layout.item_person_check_in, checkedInTicketsList, false);
            }
        }).bindItems(checkedInTicketCodes, new ViewGroupAsList.OnBindItemViewFunc<View, TicketCode>() {
            @Override
            public void onBindViewItem(View viewItem, TicketCode ticketCode) {
                bindTicketCodeItem(viewItem, ticketCode, true);
            }
        });
    }

    /**
     * Fills one row with the code and the person label. Checked-in rows get a ticked, disabled box
     * and no listeners, so they can never join the selection. Active rows report every box change
     * to the presenter, and a tap anywhere on the row flips the box, which fires that same
     * listener. For example, two taps on a row first add and then remove its ticket id.
     */
    private void bindTicketCodeItem(final View viewItem, final TicketCode ticketCode, final boolean isCheckedIn) {
        ((TextView) ButterKnife.findById(viewItem, R.id.code)).setText(ticketCode.code);
        final TextView personName = ButterKnife.findById(viewItem, R.id.person_name);
        personName.setText(ticketCode.person.label);
        final CheckBox check = ButterKnife.findById(viewItem, R.id.selected_for_check_in);
        if (isCheckedIn) {
            check.setChecked(true);
            check.setEnabled(false);
        } else {
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    presenter.onTicketSelected(ticketCode, isChecked);
                }
            });
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    check.setChecked(!check.isChecked());
                }
            });

        }
    }

    @Override
    public void showSaveButton(boolean showSaveButton) {
        menuSave.setVisible(showSaveButton);
    }

    @Override
    protected void onSubmit() {
        // The save item is the submit action, so saving hands the whole current selection to the
        // presenter.
        presenter.onSaveChanges();
    }
}
