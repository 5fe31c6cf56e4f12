/*
 * Turns a scanned value into a booking lookup and optional check-in. onBarcodeScanned searches for
 * one booking entry by the text and loads its booking. SearchSubscriber then chooses an outcome: a
 * matching booking code opens the booking, a matching ticket code opens the active or inactive
 * dialog, and anything else shows an error and restarts scanning. A ticket match leaves
 * foundTicketCode and the item's active code ids in fields that checkinParticipants reads after
 * the user chooses in the dialog. Requests run on the io scheduler and are delivered on the main
 * thread.
 */
package com.belretor.advance.feature.scan;

import com.belretor.advance.R;
import com.belretor.advance.api.search_booking.BookingSearchRequest;
import com.belretor.advance.api.search_booking.RequestSearchParams;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.business_model.booking_item.TicketCode;
import com.belretor.advance.event.OnBookingChangedEvent;
import com.belretor.advance.repository.BookingSearchRepository;
import com.belretor.advance.repository.ViewBookingRepository;

import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScanPresenter extends BasePresenter<MvpScanView> {

    /**
     * The ticket code matched by the last search, or null if the last search matched none. It is
     * reset for each booking item examined.
     */
    private TicketCode foundTicketCode;
    /**
     * Ids of the active codes on the booking item holding the matched code. It is narrowed to the
     * matched id for a single check-in, and its size is the count shown in the success dialog.
     */
    private HashSet<Long> ticketCodeIdsToCheckIn = new HashSet<>();
    private BookingEntry bookingEntry;
    /**
     * Kept so SearchSubscriber can compare the loaded booking's codes with the scanned searchText.
     */
    private RequestSearchParams params;

    @Inject BookingSearchRepository searchRepository;
    @Inject ViewBookingRepository viewBookingRepository;

    @Inject
    public ScanPresenter(MvpScanView view, EventBus eventBus) {
        super(view, eventBus);
    }

    public void onBarcodeScanned(String value) {
        // An empty value is ignored and the camera keeps scanning.
        if (!value.isEmpty()) {
            view.stopScanning();
            view.showSearchLoading(value);

            params = new RequestSearchParams();
            params.searchText = value;
            // Only one row is requested, and only the first entry is used below.
            params.maxRows = 1;

            BookingSearchRequest request = new BookingSearchRequest(params);

            compositeSubscription.add(
                    searchRepository.doSearch(request)
                            .flatMap(new Func1<List<BookingEntry>, Observable<Booking>>() {
                                @Override
                                public Observable<Booking> call(List<BookingEntry> bookingSearchEntries) {
                                    Observable<Booking> observable;
                                    // If nothing is found, the booking is still requested, with id
                                    // 0L, instead of ending the stream. bookingEntry then keeps
                                    // its value from any earlier scan.
                                    if (!bookingSearchEntries.isEmpty()) {
                                        bookingEntry = bookingSearchEntries.get(0);
                                        observable = viewBookingRepository.rxBooking(bookingEntry.bookingId);
                                    } else {
                                        observable = viewBookingRepository.rxBooking(0L);
                                    }
                                    return observable;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SearchSubscriber())
            );
        }
    }

    /**
     * Does nothing unless the last search matched an active code. With singleOnly, the set is
     * replaced by the matched id alone; for example {11, 12, 13} with match 12 becomes {12}, so
     * the success dialog later reports 1.
     */
    public void checkinParticipants(boolean singleOnly) {
        if (foundTicketCode != null && !ticketCodeIdsToCheckIn.isEmpty()) {
            view.stopScanning();
            view.showCheckinLoading();

            if (singleOnly) {
                ticketCodeIdsToCheckIn.clear();
                ticketCodeIdsToCheckIn.add(foundTicketCode.ticketCodeId);
            }

            compositeSubscription.add(
                    viewBookingRepository.rxCheckInTicketCodes(
                            foundTicketCode.bookingId,
                            foundTicketCode.bookingItemId,
                            ticketCodeIdsToCheckIn).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new CheckinSubscriber())
            );
        }
    }

    public void activateFlashlight(boolean activate) {
        view.activateFlashlight(activate);
    }

    private class SearchSubscriber extends Subscriber<Booking> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.hideLoading();
            view.showError(R.string.scan_error_search);
            view.startScanning();
        }

        @Override
        public void onNext(Booking booking) {
            view.hideLoading();

            if (booking == null) {
                // no booking found with the entered ticket code
                view.showError(R.string.scan_error_search);
                view.startScanning();
            } else if (booking.bookingCode != null && booking.bookingCode.equalsIgnoreCase(params.searchText)) {
                // Booking code was scanned. Open booking screen
                view.showBooking(booking);
            } else {
                // find ticket code among the ticket codes on this booking
                for (BookingItem bookingItem : booking.items) {
                    foundTicketCode = null;
                    ticketCodeIdsToCheckIn.clear();
                    for (TicketCode ticketCode : bookingItem.ticketCodes) {
                        if (ticketCode.code.equalsIgnoreCase(params.searchText)) {
                            foundTicketCode = ticketCode;
                            if (foundTicketCode.status != TicketCode.Status.ACTIVE) {
                                // we found the ticket code and it isn't active. Stop here
                                view.displayInactiveTicketCodeDialog(booking, foundTicketCode);
                                return;
                            }
                        }
                        if (ticketCode.status == TicketCode.Status.ACTIVE) {
                            ticketCodeIdsToCheckIn.add(ticketCode.ticketCodeId);
                        }
                    }
                    if (foundTicketCode != null && !ticketCodeIdsToCheckIn.isEmpty()) {
                        // found a ticket code and it has active ticket codes
                        view.displayActiveTicketCodeDialog(booking, bookingEntry, foundTicketCode, ticketCodeIdsToCheckIn.size());
                        return;
                    }
                }
                // no ticket code on this booking matches the scanned value
                view.showError(R.string.scan_error_search);
                view.startScanning();
            }
        }
    }

    /**
     * Reports a finished check-in. Errors hide loading, show the check-in error and restart
     * scanning.
     */
    private class CheckinSubscriber extends Subscriber<Booking> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.hideLoading();
            view.showError(R.string.scan_error_checkin);
            view.startScanning();
        }

        @Override
        public void onNext(Booking booking) {
            view.hideLoading();
            // OnBookingChangedEvent is posted only when the returned booking has an id. The count
            // passed on is the set as narrowed by checkinParticipants.
            if (booking.bookingId != null) {
                eventBus.post(new OnBookingChangedEvent(booking.bookingId));
            }
            view.displayCheckinSuccessDialog(booking, ticketCodeIdsToCheckIn.size());
        }
    }
}
