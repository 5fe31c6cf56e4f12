/*
 * Supplies the view passed in at construction; the component caches it, so all its presenters
 * share it.
 */
package com.belretor.advance.feature.bookings.search_bookings;

public class SearchBookingResultModule {

    private MvpSearchBookingResultView searchView;

    public SearchBookingResultModule(MvpSearchBookingResultView view) {
        searchView = view;
    }

    MvpSearchBookingResultView provideView() {
        return searchView;
    }
}
