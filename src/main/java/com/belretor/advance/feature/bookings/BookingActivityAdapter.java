/*
 * Lists activity info through a single ActivityAdapterDelegate, starting with an empty list so it
 * can be attached before any data arrives.
 */
package com.belretor.advance.feature.bookings;

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;

import java.util.Collections;
import java.util.List;

public class BookingActivityAdapter extends ListDelegationAdapter<List<ZoziActivityInfo>> {

    public BookingActivityAdapter(ActivityAdapterDelegate.DashboardActivityListener listener) {
        // Adapter delegate for the list.
        delegatesManager.addDelegate(new ActivityAdapterDelegate(listener));

        // Set the items.
        setItems(Collections.<ZoziActivityInfo>emptyList());
    }

    public void setZoziActivities(List<ZoziActivityInfo> activities) {
        // Replaces the whole list and redraws every row, with no per-item change events.
        setItems(activities);
        notifyDataSetChanged();
    }
}
