/*
 * Renders waitlist entries as cards in a RecyclerView and reports card taps to a Listener. Each
 * bind fills one BookingItemHolder from the entry at that position: a color strip, the full name,
 * the product, a count of additional persons, the display date and a time range. getTime turns the
 * start and end strings into a formatted range. It falls back to the 'anytime' text when a value
 * is blank or the start time cannot be parsed.
 */
package com.belretor.advance.feature.waitlist;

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
import com.belretor.advance.business_model.waitlist.WaitlistEntry;
import com.belretor.advance.utils.DateTimeUtils;
import com.belretor.advance.utils.TextUtils;

import java.util.List;

import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeParseException;

public class WaitlistAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount then reports zero, so nothing is bound.
     */
    private List<WaitlistEntry> list;
    private Listener parentListener;

    public WaitlistAdapter(List<WaitlistEntry> list, Listener listener) {
        this.list = list;
        parentListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookingItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_waitlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WaitlistEntry waitItem = list.get(position);
        BookingItemHolder myHolder = (BookingItemHolder) holder;
        // The context comes from the row view, so strings resolve against the hosting screen. The
        // color strip below prefixes '#' to productColor, so productColor must be a bare hex
        // color; Color.parseColor throws IllegalArgumentException for anything else.
        Context context = myHolder.itemView.getContext();
        // set activity color
        myHolder.activityColor.setBackgroundColor(Color.parseColor("#" + waitItem.productColor));
        myHolder.txtName.setText(TextUtils.getFullName(waitItem.firstName, waitItem.lastName, context));
        myHolder.txtActivity.setText(waitItem.product);
        // One person is subtracted before display. With noPersons 3 the label shows 2; with 1 or 0
        // the label is hidden.
        if ((waitItem.noPersons - 1) > 0) {
            myHolder.txtNoPersons.setVisibility(View.VISIBLE);
            myHolder.txtNoPersons.setText(context.getString(R.string.booking_item_no_persons, (waitItem.noPersons - 1)));
        } else {
            myHolder.txtNoPersons.setVisibility(View.GONE);
        }
        myHolder.txtDate.setText(waitItem.getDisplayDate(context));
        myHolder.txtTime.setText(getTime(waitItem, context));
        // A new listener is set on each bind because holders are recycled. waitItem is final, so a
        // tap reports the entry bound at that moment.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parentListener != null) {
                    parentListener.onSelect(waitItem);
                }
            }
        });
    }

    /**
     * For start '09:00' and end '10:30', the result is the two formatted times joined by '-', and
     * any 'AM'/'PM' in it is lower-cased. A blank start or end, or a start that LocalTime.parse
     * rejects, yields the 'anytime' text instead.
     */
    private String getTime(WaitlistEntry item, Context context) {
        StringBuilder time = new StringBuilder();
        String ANYTIME = context.getResources().getString(R.string.anytime);
        String DASH = "-";

        if (TextUtils.isTrimEmpty(item.startTime) || TextUtils.isTrimEmpty(item.endTime)) {
            // Any time element
            time.append(ANYTIME);
        } else {
            // Figure out the time based on booking info
            try {
                time.append(DateTimeUtils.formatTime(LocalTime.parse(item.startTime)));
                time.append(DASH);
                time.append(DateTimeUtils.formatTime(LocalTime.parse(item.endTime)));
            } catch (DateTimeParseException e) {
                time.append(ANYTIME);
            }
        }
        return time.toString().replace("AM","am").replace("PM","pm");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return (list != null) ? list.size() : 0;
    }

    /**
     * Class to pass events to parent
     */
    public interface Listener {
        void onSelect(WaitlistEntry item);
    }

    /**
     * Fields are package-visible rather than private because the holder's view binding assigns
     * them directly.
     */
    static class BookingItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_color)
        View activityColor;
        @BindView(R.id.txt_name)
        TextView txtName;
        @BindView(R.id.txt_no_persons)
        TextView txtNoPersons;
        @BindView(R.id.txt_date)
        TextView txtDate;
        @BindView(R.id.txt_activity)
        TextView txtActivity;
        @BindView(R.id.txt_time)
        TextView txtTime;

        public BookingItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
