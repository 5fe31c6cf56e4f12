/*
 * Callbacks the presenter uses to drive the search results screen: loading state, results or an
 * empty message, errors, and opening a chosen booking.
 */
package com.belretor.advance.feature.bookings.search_bookings;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.booking_item.BookingEntry;

import java.util.List;

interface MvpSearchBookingResultView extends MvpView {

    void showLoading(boolean isLoading);

    void displayEmpty(String query);

    void displayResults(List<BookingEntry> bookingEntries);

    void showBooking(Long bookingId);

    void showError(String msg);

    void showError(int msg);
}
