/*
 * Callbacks a pending-bookings presenter uses to drive its screen.
 */
package com.belretor.advance.feature.pending;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.booking_item.BookingEntry;

import java.util.List;

/**
 * Contract between the View and the Presenter
 */
public interface MvpPendingView extends MvpView {
    void displayResults(List<BookingEntry> pendingBookings);
    void displayEmpty();
    void goToBooking(Long bookingId);
    void showLoading(Boolean show);
    /**
     * text is a string resource id; PendingActivity passes it to Toast.makeText.
     */
    void showError(int text);
    void noConnectivity();
}
