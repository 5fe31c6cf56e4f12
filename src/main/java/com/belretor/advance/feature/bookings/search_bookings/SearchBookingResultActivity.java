/*
 * Shows the bookings that match a query entered through Android's search framework. onCreate binds
 * views, sets up the list, injects the presenter through DaggerSearchBookingResultComponent and
 * then handles the launching intent; onNewIntent sends later searches through the same path. A
 * search intent saves the query as a recent suggestion, sets the toolbar title and asks the
 * presenter to search. The presenter calls back into the view methods here to show loading,
 * results, an empty message or errors. Tapping a result goes to the presenter, which calls
 * showBooking to open the booking screen.
 */
package com.belretor.advance.feature.bookings.search_bookings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.feature.view_booking.ViewBookingActivity;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.view.BookingSearchAdapter;

import java.util.List;

public class SearchBookingResultActivity
        extends BaseActivity<SearchBookingResultPresenter>
        implements MvpSearchBookingResultView {

    @BindView(R.id.result_list)
    RecyclerView recyclerView;

    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    @BindView(R.id.empty_screen)
    TextView empty_screen;

    private BookingSearchAdapter adapter;

    private String query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_booking);

        // Binding must come before the list setup below, which uses the bound recyclerView.
        ButterKnife.bind(this);

        // All four item animations share one 300 ms duration.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        int duration = 300;
        itemAnimator.setAddDuration(duration);
        itemAnimator.setChangeDuration(duration);
        itemAnimator.setMoveDuration(duration);
        itemAnimator.setRemoveDuration(duration);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        // A fixed size lets the RecyclerView skip measuring itself again when the adapter's
        // contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(itemAnimator);

        // Injection must come before handleIntent, which calls presenter; the module hands this
        // activity to the presenter as its view.
        DaggerSearchBookingResultComponent.builder()
                .applicationComponent(BaseApplication.getApplicationComponent())
                .searchBookingResultModule(new SearchBookingResultModule(this))
                .build()
                .inject(this);

        handleIntent(getIntent());
    }

    @Override
    protected void initFromBundle(Bundle savedInstanceState) {
    }

    /**
     * Handles a search delivered to this running activity the same way as the intent that launched
     * it.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // Intents with any other action are ignored, and the screen stays as it was.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            // Trimmed so that the saved suggestion, the title and the search request all use the
            // same text; for example, " smith " becomes "smith".
            query = intent.getStringExtra(SearchManager.QUERY).trim();

            AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.SEARCH_BOOKING_RESULT_SCREEN);

            // Saves the recent search
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    "com.belretor.advance.feature.dashboard.search_bookings.SearchSuggestionsProvider", 1);
            // The authority and mode passed above must match SearchSuggestionsProvider's
            // setupSuggestions call.
            suggestions.saveRecentQuery(query, null);

            // The title format string takes the query as its argument.
            String title = String.format(getResources().getString(R.string.booking_search_results_title), query);
            toolbar.setTitle(title);

            // Starts the search asynchronously; the outcome comes back through displayResults,
            // displayEmpty or showError.
            presenter.searchBookings(query);
        }
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading(final boolean show) {

        // Short animation duration
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Fades the progress bar's alpha and changes its visibility only when the fade ends, so
        // while hiding it stays visible until fully transparent; each call sets the listener the
        // animator uses.
        mProgressBar.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void displayEmpty(String query) {

        String message = String.format(getResources().getString(R.string.booking_search_no_results), query);
        // Hides the list and shows the message in its place; displayResults reverses both.
        recyclerView.setVisibility(View.GONE);
        empty_screen.setVisibility(View.VISIBLE);
        empty_screen.setText(message);
    }

    @Override
    public void displayResults(List<BookingEntry> bookingEntries) {

        empty_screen.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // A new adapter is built for every result list and replaces any earlier one.
        adapter = new BookingSearchAdapter(this, bookingEntries);
        adapter.setOnSelectListener(new BookingSearchAdapter.OnSelectSearchResultListener() {
            @Override
            public void onSelectSearchResult(BookingEntry entry) {
                // The selection goes through the presenter, which calls showBooking with the
                // entry's booking id.
                presenter.onSelectBooking(entry);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showBooking(Long bookingId) {
        ViewBookingActivity.displayBooking(this, bookingId, null);
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a string resource id, as the presenter passes for its generic search error.
     */
    @Override
    public void showError(int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
