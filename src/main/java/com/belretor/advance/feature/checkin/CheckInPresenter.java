/*
 * Holds the check-in state behind the check-in screen. onCreate splits the booking item's ticket
 * codes by status and tells the view which lists to show. onTicketSelected tracks the ticked ids
 * and the save button, and onSaveChanges sends those ids to the repository off the main thread. A
 * successful save posts a booking-changed event and exits the view, while a failure re-enables the
 * view and shows an error.
 */
package com.belretor.advance.feature.checkin;

import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.business_model.booking_item.TicketCode;
import com.belretor.advance.event.OnBookingChangedEvent;
import com.belretor.advance.repository.ViewBookingRepository;
import com.belretor.advance.utils.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CheckInPresenter extends BasePresenter<MvpCheckInView> {

    /**
     * Set by CheckInPresenter_MembersInjector after the constructor returns, so it is still null
     * during construction.
     */
    public ViewBookingRepository bookingRepo;

    // the data
    private Booking currentBooking;
    private BookingItem currentBookingItem;

    // the ticket codes the user has selected to be checked in
    private HashSet<Long> ticketCodeIdsToCheckIn = new HashSet<>();

    public CheckInPresenter(MvpCheckInView view, EventBus eventBus) {
        super(view, eventBus);
    }

    public void onCreate(Booking booking, BookingItem bookingItem) {
        currentBooking = booking;
        currentBookingItem = bookingItem;

        // separate ticket codes into two lists
        // active and checked in
        final List<TicketCode> activeTicketCodes = new ArrayList<>();
        final List<TicketCode> checkedInTicketCodes = new ArrayList<>();
        TicketCode ticketCode;
        // Codes with a status other than ACTIVE or CHECKED_IN land in neither list and are not
        // shown at all.
        for (int i = 0; i < bookingItem.ticketCodes.size(); i++) {
            ticketCode = bookingItem.ticketCodes.get(i);
            if (ticketCode.status == TicketCode.Status.ACTIVE) {
                activeTicketCodes.add(ticketCode);
            } else if (ticketCode.status == TicketCode.Status.CHECKED_IN) {
                checkedInTicketCodes.add(ticketCode);
            }
        }

        // Empty lists are skipped, so a view method is called only when it has rows to draw; an
        // item whose codes are all checked in never shows the active list.
        if (activeTicketCodes.size() > 0) {
            view.showActiveTicketCodes(activeTicketCodes);
        }

        if (checkedInTicketCodes.size() > 0) {
            view.showCheckedInTicketCodes(checkedInTicketCodes);
        }
    }

    public void onTicketSelected(final TicketCode ticketCode, boolean isSelected) {
        if (isSelected) {
            // The set ignores duplicates. For example, ticking codes 7 and 9 and then unticking 7
            // leaves {9}, so the save button stays visible.
            ticketCodeIdsToCheckIn.add(ticketCode.ticketCodeId);
        } else {
            ticketCodeIdsToCheckIn.remove(ticketCode.ticketCodeId);
        }

        // save button is visible only if tickets codes to check-in are selected
        view.showSaveButton(!ticketCodeIdsToCheckIn.isEmpty());
    }

    public void onSaveChanges() {
        // Progress is shown and the view disabled before the request starts; the error callback
        // undoes both.
        view.showLoadingProgress();
        view.disable();

        compositeSubscription.add(bookingRepo.rxCheckInTicketCodes(currentBooking.bookingId,
                currentBookingItem.bookingItemId, ticketCodeIdsToCheckIn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Booking>() {
                    @Override
                    public void call(Booking booking) {
                        // announce that the booking has changed
                        eventBus.post(new OnBookingChangedEvent(booking.bookingId));

                        view.hideLoadingProgress();
                        view.exit();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoadingProgress();
                        view.enable();
                        handleError("Couldn't check-in selected participants", throwable);
                    }
                })
        );
    }

    /**
     * Errors of the API exception type are shown with their own message, and any other error shows
     * the caller's fixed message. The fixed message is logged with the throwable in both cases.
     */
    private void handleError(final String message, final Throwable throwable) {
        if (throwable instanceof ZoziApiException) {
            view.showError(throwable.getMessage());
        } else {
            view.showError(message);
        }
        Log.e(message, throwable);
    }

}
