/*
 * Shows pending bookings in a vertical list and lets the user open one, or retry after a
 * connectivity failure. onCreate inflates the layout, binds views, injects the presenter through
 * DaggerPendingComponent and sets up the list. The presenter then switches the screen among three
 * states: list, empty and no connectivity. displayResults, displayEmpty and noConnectivity each
 * show exactly one of the three and hide the other two.
 */
package com.belretor.advance.feature.pending;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.feature.view_booking.ViewBookingActivity;

import java.util.List;

public class PendingActivity extends BaseActivity<PendingPresenter> implements MvpPendingView {

    /**
     * Replaced with a new instance on every displayResults call.
     */
    PendingAdapter adapter;
    @BindView(R.id.rv_pending)          RecyclerView rvPendingBookings;
    @BindView(R.id.progressbar)         ProgressBar progressBar;
    @BindView(R.id.emptyscreen)         TextView emptyScreen;
    @BindView(R.id.txt_no_connectivity) TextView txt_no_connectivity;
    @BindView(R.id.no_connectivity_layout)
    RelativeLayout no_connectivity_layout;



    @Override
    protected void initFromBundle(Bundle extras) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968618);

        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; injection then supplies the presenter that the click handlers use.
        ButterKnife.bind(this);
        DaggerPendingComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .pendingModule(new PendingModule(this))
                .build()
                .inject(this);

        // DefaultItemAnimator durations are in milliseconds, so every list animation lasts 300 ms.
        int duration = 300;

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(duration);
        itemAnimator.setChangeDuration(duration);
        itemAnimator.setMoveDuration(duration);
        itemAnimator.setRemoveDuration(duration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        rvPendingBookings.setHasFixedSize(true);
        rvPendingBookings.setLayoutManager(linearLayoutManager);
        rvPendingBookings.setItemAnimator(itemAnimator);

        setNavPosition(1);
    }


    @OnClick(R.id.txt_no_connectivity)
    public void onRetryRefreshClick() {
        // Retry from the no-connectivity message; the presenter decides what the screen shows
        // next.
        presenter.refreshPending();
    }


    @Override
    protected boolean shouldLoadNavDrawer() {
        return true;
    }

    @Override
    public void displayResults(List<BookingEntry> pendingBookings) {
        rvPendingBookings.setVisibility(View.VISIBLE);
        emptyScreen.setVisibility(View.GONE);
        no_connectivity_layout.setVisibility(View.GONE);


        // Taps on a row are forwarded to the presenter rather than handled here.
        PendingAdapter.Listener listener = new PendingAdapter.Listener() {
            @Override
            public void onSelect(BookingEntry booking) {
                presenter.onSelectBooking(booking);
            }
        };
        adapter = new PendingAdapter(pendingBookings, listener);

        rvPendingBookings.setAdapter(adapter);
    }

    @Override
    public void goToBooking(Long bookingId) {
        ViewBookingActivity.displayBooking(PendingActivity.this, bookingId, null);
    }

    @Override
    public void showLoading(Boolean show) {
        // A null Boolean throws NullPointerException when unboxed here.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayEmpty() {
        rvPendingBookings.setVisibility(View.GONE);
        emptyScreen.setVisibility(View.VISIBLE);
        no_connectivity_layout.setVisibility(View.GONE);

    }

    @Override
    public void showError(int text) {
        // Uses the int overload of makeText, so text must be a string resource id.
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void noConnectivity() {
        no_connectivity_layout.setVisibility(View.VISIBLE);
        rvPendingBookings.setVisibility(View.GONE);
        emptyScreen.setVisibility(View.GONE);
        // Also hides the progress bar, which the other state methods leave as it is.
        showLoading(false);
    }
}
