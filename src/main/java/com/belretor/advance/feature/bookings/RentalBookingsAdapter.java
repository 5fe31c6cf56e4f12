/*
 * Lists rental bookings by giving every row to one RentalsAdapterDelegate. It starts empty, and
 * setRentals replaces the whole list.
 */
package com.belretor.advance.feature.bookings;

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;
import com.belretor.advance.business_model.booking_item.BookingEntry;

import java.util.Collections;
import java.util.List;

public class RentalBookingsAdapter extends ListDelegationAdapter<List<BookingEntry>> {

  public RentalBookingsAdapter(RentalsAdapterDelegate.DashboardBookingListener parentListener) {

        /*
         * Register the delegate that renders every rental row.
         */
    delegatesManager.addDelegate(new RentalsAdapterDelegate(parentListener));

    setItems(Collections.<BookingEntry>emptyList());
  }

  public void setRentals(List<BookingEntry> rentalBookings) {
    setItems(rentalBookings);
    // Without a diff, the whole list is treated as changed and every visible row is rebound.
    notifyDataSetChanged();
  }
}
