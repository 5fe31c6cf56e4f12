/*
 * Loads pending bookings for the pending screen and routes the outcome to MvpPendingView. onStart
 * triggers refreshPending, which fetches from BookingSearchRepository off the main thread. It then
 * delivers the list, an empty state or an error message on the main thread. onSelectBooking
 * forwards a tapped booking's id to the view for navigation.
 */
package com.belretor.advance.feature.pending;

import com.belretor.advance.R;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.repository.BookingSearchRepository;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PendingPresenter extends BasePresenter<MvpPendingView> {
    /**
     * Set by PendingPresenter_MembersInjector after the constructor returns, so it is null inside
     * the constructor and refreshPending must not run before injection.
     */
    BookingSearchRepository repository;
    public PendingPresenter(MvpPendingView view, EventBus eventBus) {
        super(view, eventBus);
    }

    @Override
    public void onStart() {
        refreshPending();
    }

    public void onSelectBooking(BookingEntry booking) {
        view.goToBooking(booking.bookingId);
    }

    public void refreshPending() {
        view.showLoading(true);

        // Added to compositeSubscription from BasePresenter, so it can be unsubscribed together
        // with the presenter's other work.
        compositeSubscription.add(repository.getPendingBookings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on both completion and error, so the loading indicator is hidden
                        // whichever way the request ends.
                        view.showLoading(false);
                    }
                })
                .subscribe(new Action1<List<BookingEntry>>() {
                    @Override
                    public void call(final List<BookingEntry> bookingEntries) {
                        // A null result and a zero-length result both show the empty state.
                        if (bookingEntries != null && bookingEntries.size() > 0) {
                            view.displayResults(bookingEntries);
                        } else {
                            view.displayEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only host-lookup failures and socket timeouts count as connectivity
                        // problems; any other throwable shows the generic error string.
                        if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                            view.noConnectivity();
                        } else {
                            view.showError(R.string.error);
                        }
                    }
                }));
    }
}
