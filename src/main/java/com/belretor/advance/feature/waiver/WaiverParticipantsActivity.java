/*
 * Lists one row per participant of a booking item, each with a numbered label and an image that is
 * visible only when that participant's waiver is signed, and opens the waiver screen for a tapped
 * row. show() packs the Booking and BookingItem as extras under the same keys that initFromBundle
 * reads back. onCreate binds views and builds the adapter before injection, then hands the booking
 * pair to the injected presenter. The presenter then pushes rows through setParticipant and
 * switches the loading and error layouts through showLoading and showError.
 */
package com.belretor.advance.feature.waiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.view.TinyAdapter;

import java.util.ArrayList;
import java.util.List;

public class WaiverParticipantsActivity extends BaseActivity<WaiverParticipantsPresenter> implements WaiverParticipantsMvpView {

    /**
     * Read from the extras with getParcelable, so either may be null when an extra is absent; the
     * presenter checks this and shows an error instead of loading.
     */
    private Booking booking;
    private BookingItem bookingItem;

    @BindView(R.id.list_participants)
    ListView listParticipants;

    /**
     * The adapter is given the people list itself, so rows change by editing that list in place,
     * never by replacing it.
     */
    TinyAdapter<Participant> adapter;
    private List<Participant> people;

    @BindView(R.id.progressLayout)
    View loadingView;

    @BindView(R.id.errorLayout)
    View errorView;

    public WaiverParticipantsActivity() {
    }

    /**
     * Both values must be Parcelable because initFromBundle reads them back with getParcelable;
     * the second key carries the whole BookingItem, not just an id.
     */
    public static void show(Context ctx, Booking booking, BookingItem bookingItem) {
        Intent intent = new Intent(ctx, WaiverParticipantsActivity.class);
        intent.putExtra("com.belretor.advance.feature.waiver.EXTRA_BOOKING", booking);
        intent.putExtra("com.belretor.advance.feature.waiver.BOOKING_ITEM_ID", bookingItem);
        ctx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130968628);
        ButterKnife.bind(this);
        initViews();

        DaggerWaiverParticipantsComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .waiverParticipantsModule(new WaiverParticipantsModule(this))
                .build()
                .inject(this);

        // Must come after inject(this), because the presenter field is only filled during
        // injection.
        presenter.setBooking(booking, bookingItem);

        AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.WAIVER_PARTICIPANT_SCREEN);
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        booking = bundle.getParcelable("com.belretor.advance.feature.waiver.EXTRA_BOOKING");
        bookingItem = bundle.getParcelable("com.belretor.advance.feature.waiver.BOOKING_ITEM_ID");
        people = new ArrayList<>();
    }

    private void initViews() {
        adapter = new TinyAdapter<>(2130968688, new TinyAdapter.OnBindItemListener<Participant>() {
            @Override
            public void onBindItem(View view, Participant item) {
                String name = getString(2131296981, String.valueOf(item.index));
                ((TextView)view.findViewById(2131820983)).setText(name);
                // INVISIBLE rather than GONE keeps the image's space, so signed and unsigned rows
                // line up.
                int imgVisibility = !item.signedWaiver ? View.INVISIBLE : View.VISIBLE;
                view.findViewById(R.id.image).setVisibility(imgVisibility);
            }
        });

        adapter.setItems(people);
        listParticipants.setAdapter(adapter);
        listParticipants.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras use the keys WaiverViewActivity.initFromBundle reads; index is the
                // 1-based participant number, so the first row sends personNumber 1.
                Participant p = adapter.getItem(position);

                Intent intent = new Intent(WaiverParticipantsActivity.this, WaiverViewActivity.class);
                intent.putExtra("bookingId", booking.bookingId);
                intent.putExtra("bookingItemId", bookingItem.bookingItemId);
                intent.putExtra("personNumber", p.index);
                intent.putExtra("signed", p.signedWaiver);

                startActivity(intent);
            }
        });

        // Shown whenever the adapter holds no rows, for example right after the presenter's
        // onStart clears the list.
        listParticipants.setEmptyView(findViewById(R.id.list_empty));
    }

    @Override
    public void setParticipant(List<Participant> participants) {
        // Clear and addAll keep the adapter's list object, and notifyDataSetChanged redraws it;
        // the error layout is left as it was.
        people.clear();
        people.addAll(participants);
        adapter.notifyDataSetChanged();
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoading() {
        // Hides any earlier error so a retry does not show both layouts at once.
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError(String title, String text) {
        loadingView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);

        // The error layout must contain text and text2 views, which receive the title and body.
        TextView txtTitle = (TextView) ButterKnife.findById(errorView, R.id.text);
        txtTitle.setText(title);

        TextView txtBody = (TextView) ButterKnife.findById(errorView, R.id.text2);
        txtBody.setText(text);
    }

    @Override
    public Context getContext() {
        return this;
    }

}
