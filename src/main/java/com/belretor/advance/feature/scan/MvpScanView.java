/*
 * Lists the calls a scan presenter can make on its screen. These cover starting and stopping the
 * scanner, loading and error indicators, and the flashlight. They also cover dialogs for a matched
 * ticket code, active or inactive, and for a completed check-in with its guest count.
 */
package com.belretor.advance.feature.scan;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.business_model.booking_item.TicketCode;

public interface MvpScanView extends MvpView {
    void startScanning();

    void stopScanning();

    void displayActiveTicketCodeDialog(Booking booking, BookingEntry bookingEntry, TicketCode matchedTicketCode,
                                       int codeIndex);

    void displayInactiveTicketCodeDialog(Booking booking, TicketCode matchedTicketCode);

    void showSearchLoading(String statusMessage);

    void showError(int messageId);

    void showCheckinLoading();

    void hideLoading();

    void showBooking(Booking booking);

    void activateFlashlight(boolean flashLightOn);

    void displayCheckinSuccessDialog(Booking booking, int totalGuestsCheckedin);
}
