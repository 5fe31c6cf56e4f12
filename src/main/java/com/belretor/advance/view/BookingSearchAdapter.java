/*
 * Feeds a RecyclerView with booking search results. Each row is inflated from the booking
 * list-item layout, filled from one BookingEntry, and reports a click to the optional selection
 * listener. The constructor works out how many rows fit on one screen below the action bar.
 * runEnterAnimation uses that count together with lastAnimatedPosition so that only the first
 * screenful slides up from the bottom, each row once. The list is used as given and read by
 * position on every bind.
 */
package com.belretor.advance.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.R;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.utils.DateTimeUtils;
import com.belretor.advance.utils.ResResolver;
import com.belretor.advance.utils.TextUtils;
import com.belretor.advance.utils.Utils;

import java.util.List;

import org.threeten.bp.format.DateTimeFormatter;

public class BookingSearchAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BookingEntry> list;
    private OnSelectSearchResultListener onSelectListener = null;
    private DateTimeFormatter dateFormatter;
    /**
     * Highest position already animated. Starting at -1 lets position 0 qualify on the first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Number of rows that fit on one screen below the action bar, plus one. It is set once in the
     * constructor.
     */
    private int animatedItemCount;

    public BookingSearchAdapter(Context context, List<BookingEntry> list) {
        this.list = list;
        this.context = context;
        // The pattern comes from a string resource, so the date layout follows the app's locale
        // resources; getDate uses this formatter.
        dateFormatter = DateTimeFormatter.ofPattern(context.getString(R.string.format_short_date));

        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.actionBarSize });
        // Height of the action bar from the theme attribute, or 0 when the theme does not define
        // it.
        int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        // Example: with a screen height of 1920, an action bar of 168 and rows of 240, the count
        // is (1920 - 168) / 240 + 1 = 7 + 1 = 8. The integer division drops the partly visible
        // row.
        int viewHeight = (int) context.getResources().getDimension(R.dimen.list_item_general_height);
        //calculate how many items should be animated:
        this.animatedItemCount = (Utils.getScreenHeight(context) - mActionBarSize) / viewHeight + 1;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_booking_list_item, parent, false);
        return new BookingItemHolder(v);
    }

    private void runEnterAnimation(View view, int position) {
        // Only positions below animatedItemCount - 1 animate; with a count of 8 that is positions
        // 0 to 6. The lastAnimatedPosition check stops a row that is rebound after scrolling back
        // from sliding in again.
        if (position < animatedItemCount - 1) {
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                // The row starts one full screen height below its place and is eased back to 0
                // over 1500 ms with a strong deceleration.
                view.setTranslationY(Utils.getScreenHeight(context));
                view.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(3.f))
                        .setDuration(1500)
                        .start();
            }
        }
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        runEnterAnimation(holder.itemView, position);

        final BookingEntry booking = list.get(position);
        BookingItemHolder bookingHolder = (BookingItemHolder) holder;
        // The stored color has no leading '#', so one is added. Color.parseColor throws
        // IllegalArgumentException on a value it cannot parse.
        bookingHolder.bookingColor.setBackgroundColor(Color.parseColor("#" + booking.color));
        bookingHolder.customer.setText(TextUtils.getFullName(booking.firstName, booking.lastName, context));

        // Shows the extra persons beyond the named customer: a booking for 3 shows 2. Visibility
        // is set in both branches because a recycled holder keeps the state from its previous row.
        if (booking.noPersons > 1) {
            String noPersonsText = context.getString(R.string.booking_item_no_persons, booking.noPersons - 1);
            bookingHolder.noPersons.setText(noPersonsText);
            bookingHolder.noPersons.setVisibility(View.VISIBLE);
        } else {
            bookingHolder.noPersons.setVisibility(View.GONE);
        }

        bookingHolder.date.setText(getDate(booking));
        bookingHolder.productName.setText(booking.productName);
        bookingHolder.time.setText(getTime(booking));

        String status;

        // Check-in progress replaces the status only for bookings that are not canceled, require
        // check-in and have at least one person checked in. For example, 2 of 5 is formatted
        // through the string resource and colored with phaseSales. Otherwise the status text and
        // color come from ResResolver.
        if (booking.bookingStatus != Booking.Status.CANCELED
                && booking.isCheckinRequired && booking.noPersonsCheckedIn > 0) {
            status = context.getString(R.string.number_of_persons_checked_in_value,
                    booking.noPersonsCheckedIn, booking.noPersons);
            bookingHolder.status.setText(status);
            bookingHolder.status.setTextColor(ContextCompat.getColor(context, R.color.phaseSales));
        } else {
            bookingHolder.status.setText(ResResolver.getBookingStatusText(context, booking.bookingStatus));
            bookingHolder.status.setTextColor(ResResolver.getBookingStatusColor(context, booking.bookingStatus));
        }

        bookingHolder.bookingCode.setText(context.getString(R.string.number_sign_with_value, booking.bookingCode));
        bookingHolder.duration.setText(booking.bookingDurationText);

        // A new listener is made on every bind so it captures this row's booking. The listener
        // field is read at click time, so one set after binding still takes effect.
        bookingHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onSelectListener != null) {
                    onSelectListener.onSelectSearchResult(booking);
                }
            }
        });
    }

    /**
     * Uses the entry's label or start time by default. Daily and nightly rentals replace it with
     * fixed labels, and every other product type keeps the default.
     */
    private String getTime(BookingEntry item) {
        String time = item.getLabelOrStartTime();

        switch (item.productType) {
            case RENTAL_DAILY:
                time = context.getString(R.string.rental_pickup_item_label);
                break;
            case RENTAL_NIGHTLY:
                time = context.getString(R.string.product_type_rental_nightly_short);
                break;
        }

        return time;
    }

    private String getDate(BookingEntry item) {
        // Only the date part of startDateTime is passed on. DateTimeUtils formats it with the
        // adapter's short-date formatter.
        return DateTimeUtils.getStartDate(context, item.startDateTime.toLocalDate(), dateFormatter);
    }

    @Override public int getItemCount() {
        // A null list counts as empty, so no binds happen.
        return list != null ? list.size() : 0;
    }

    public void setOnSelectListener(OnSelectSearchResultListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectSearchResultListener {
        void onSelectSearchResult(BookingEntry result);
    }

    /**
     * The annotated fields are filled by ButterKnife.bind in the constructor through the generated
     * binding class.
     */
    static class BookingItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.color) View bookingColor;
        @BindView(R.id.main_info) TextView customer;
        @BindView(R.id.no_persons) TextView noPersons;
        @BindView(R.id.date) TextView date;
        @BindView(R.id.product_name) TextView productName;
        @BindView(R.id.time) TextView time;
        @BindView(R.id.status) TextView status;
        @BindView(R.id.booking_code) TextView bookingCode;
        @BindView(R.id.duration) TextView duration;

        public BookingItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
