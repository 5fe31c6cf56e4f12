/*
 * Declares the single injection entry point that the component implements for the activity.
 */
package com.belretor.advance.feature.bookings.search_bookings;

public interface SearchBookingResultComponent {

    void inject(SearchBookingResultActivity searchActivity);
}
