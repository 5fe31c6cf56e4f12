/*
 * Stores recent search queries for suggestions; its authority and mode must match those the
 * results activity saves queries with.
 */
package com.belretor.advance.feature.bookings.search_bookings;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {

    public SearchSuggestionsProvider() {
        setupSuggestions("com.belretor.advance.feature.dashboard.search_bookings.SearchSuggestionsProvider", 1);
    }

}
