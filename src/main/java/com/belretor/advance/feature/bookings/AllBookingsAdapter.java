package com.belretor.advance.feature.bookings;

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;
import com.belretor.advance.business_model.booking_item.BookingEntry;

import java.util.Collections;
import java.util.List;

/**
 * All of the day's bookings, activities and rentals alike. Every row is drawn by
 * RentalsAdapterDelegate, so a tap goes to the rental listener.
 */
public class AllBookingsAdapter extends ListDelegationAdapter<List<BookingEntry>> {

  public AllBookingsAdapter(RentalsAdapterDelegate.DashboardBookingListener parentListener) {
    delegatesManager.addDelegate(new RentalsAdapterDelegate(parentListener));

    setItems(Collections.<BookingEntry>emptyList());
  }

  /**
   * Replaces the whole list and rebinds every row.
   */
  public void setList(List<BookingEntry> bookings) {
    setItems(bookings);
    notifyDataSetChanged();
  }
}
