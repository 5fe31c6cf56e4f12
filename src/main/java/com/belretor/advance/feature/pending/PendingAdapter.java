/*
 * Shows pending bookings as rows in a RecyclerView and reports the tapped booking to a Listener.
 * onCreateViewHolder inflates one row layout into a BookingItemHolder, whose fields ButterKnife
 * fills. onBindViewHolder then copies one BookingEntry into those views, using getDate and getTime
 * to build the date and time texts from string-resource patterns. The list is held by reference,
 * so a caller that changes it must notify the adapter itself.
 */
package com.belretor.advance.feature.pending;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.R;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.utils.DateTimeUtils;
import com.belretor.advance.utils.TextUtils;

import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class PendingAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount then reports zero, so onBindViewHolder is never asked for a
     * position.
     */
    private List<BookingEntry> list;
    private Listener parentListener;

    public PendingAdapter(List<BookingEntry> list, Listener listener) {
        this.list = list;
        this.parentListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the row gets matching layout params.
        return new BookingItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_booking, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BookingEntry booking = list.get(position);
        BookingItemHolder myHolder = (BookingItemHolder) holder;
        Context context = myHolder.itemView.getContext();

        // color is stored without the leading hash, so "ff8800" becomes "#ff8800"; a value
        // parseColor cannot read throws during binding.
        myHolder.activityColor.setBackgroundColor(Color.parseColor("#" + booking.color));
        myHolder.txtName.setText(TextUtils.getFullName(booking.firstName, booking.lastName, context));
        myHolder.txtDate.setText(getDate(booking, context));

        myHolder.txtTime.setText(getTime(booking, context));
        // Rows other than activities get the duration appended, so a daily rental reads as the
        // daily label, a comma, then bookingDurationText.
        if (booking.productType != Product.ProductType.ACTIVITY) {
            myHolder.txtTime.append(", " + booking.bookingDurationText);
        }

        myHolder.txtActivity.setText(booking.productName);

        // The count shown is one less than noPersons: 3 shows the string with 2, while 1 or 0
        // hides the view. Both branches set visibility because a recycled row keeps its previous
        // state.
        if (booking.noPersons - 1 > 0) {
            myHolder.txtNoPersons.setVisibility(View.VISIBLE);
            myHolder.txtNoPersons.setText(context.getString(R.string.number_of_people, booking.noPersons - 1));
        } else {
            myHolder.txtNoPersons.setVisibility(View.GONE);
        }

        // The listener is set on every bind so it captures this position's booking rather than the
        // one a recycled row showed before; a null parentListener makes taps do nothing.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parentListener != null) {
                    parentListener.onSelect(booking);
                }
            }
        });
    }

    /**
     * A non-null label wins outright. Otherwise daily and nightly rentals get fixed resource
     * strings, and every other type gets the start time formatted with the pattern_time resource,
     * lowercased so any AM/PM marker prints as am/pm.
     */
    private String getTime(BookingEntry booking, Context context) {
        String label;
        if (booking.label != null) {
            label = booking.label;
        } else {
            DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern(context.getString(R.string.pattern_time));
            switch (booking.productType) {
                case RENTAL_DAILY:
                    label = context.getString(R.string.daily);
                    break;
                case RENTAL_NIGHTLY:
                    label = context.getString(R.string.nightly);
                    break;
                default:
                    label = booking.startDateTime.format(timeFormatter)
                            .toLowerCase();
            }
        }
        return label;
    }

    /**
     * Formats only the date part of startDateTime; DateTimeUtils.getStartDate builds the final
     * text from the context, that date and the pattern_date formatter.
     */
    private String getDate(BookingEntry booking, Context context) {
        LocalDate startDate = booking.startDateTime.toLocalDate();
        DateTimeFormatter dateFormatter =
                DateTimeFormatter.ofPattern(context.getString(R.string.pattern_date));
        return DateTimeUtils.getStartDate(context, startDate, dateFormatter);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    static class BookingItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_color)
        View activityColor;
        @BindView(R.id.name)
        TextView txtName;
        @BindView(R.id.no_attendees)
        TextView txtNoPersons;
        @BindView(R.id.date)
        TextView txtDate;
        @BindView(R.id.activity_name)
        TextView txtActivity;
        @BindView(R.id.text_time)
        TextView txtTime;

        public BookingItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface Listener {
        void onSelect(BookingEntry booking);
    }
}
