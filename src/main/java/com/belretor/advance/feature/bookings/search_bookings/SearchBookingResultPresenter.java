/*
 * Runs a booking search for a query and reports the outcome to the results view. searchBookings
 * builds the request, shows loading and subscribes to the repository's observable.
 * SearchSubscriber then shows results, an empty message or an error, and hides loading. The
 * repository field is set by SearchBookingResultPresenter_MembersInjector after construction, so
 * it is null until injection finishes.
 */
package com.belretor.advance.feature.bookings.search_bookings;

import com.belretor.advance.R;
import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.api.search_booking.BookingSearchRequest;
import com.belretor.advance.api.search_booking.RequestSearchParams;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.repository.BookingSearchRepository;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchBookingResultPresenter extends BasePresenter<MvpSearchBookingResultView> {

    BookingSearchRepository repository;

    private String query;

    public SearchBookingResultPresenter(MvpSearchBookingResultView view, EventBus eventBus) {
        super(view, eventBus);
    }

    public void searchBookings(String text) {

        RequestSearchParams params = new RequestSearchParams();
        params.searchText = text;
        params.sortOrder = "startDateTimeDesc";

        BookingSearchRequest request = new BookingSearchRequest(params);

        // Kept so the subscriber can show the query in the empty message; a later search
        // overwrites it.
        query = text;

        view.showLoading(true);

        Observable<List<BookingEntry>> observable = repository.doSearch(request);
        // The repository work runs on the io scheduler and the callbacks arrive on the main
        // thread, where views may be touched; the subscription is held in the base presenter's
        // composite.
        compositeSubscription.add(
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SearchSubscriber()));

    }

    public void onSelectBooking(BookingEntry entry) {
        view.showBooking(entry.bookingId);
    }

    private class SearchSubscriber extends Subscriber<List<BookingEntry>> {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {

            view.showLoading(false);

            // API errors show their own message; any other failure shows the generic search error
            // string.
            if (e instanceof ZoziApiException) {
                view.showError(e.getMessage());
            } else {
                view.showError(R.string.booking_search_error);
            }
        }

        @Override
        public void onNext(List<BookingEntry> bookingEntries) {

            // A null or empty list, for example zero matches, shows the empty message instead of
            // the list.
            if (bookingEntries != null && bookingEntries.size() > 0) {
                view.displayResults(bookingEntries);
            } else {
                view.displayEmpty(query);
            }

            view.showLoading(false);
        }
    }
}
