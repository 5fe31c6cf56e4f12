package com.belretor.advance.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belretor.advance.R;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.application.ApiModule;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.feature.bookings.BookingActivity;
import com.belretor.advance.feature.bookings.search_bookings.SearchBookingResultActivity;
import com.belretor.advance.feature.view_booking.ViewBookingActivity;
import com.belretor.advance.repository.LoginRepository;
import com.belretor.advance.repository.LoginRepository_MembersInjector;
import com.ralnenor.util.Constants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

/** Runs the app against the backend stand-in started in-process, the way the tests and the start need it. */
public final class TestApp {
    private TestApp() {
    }

    /**
     * Starts the backend and points the app at it, as the account screen's endpoint switch does, and
     * the card-reader SDK at its gateway through the SDK's custom-URL setting.
     */
    public static BackendServer startBackend() {
        enableClicks();
        BackendServer server = BackendServer.start(0);
        ((BaseApplication) RuntimeEnvironment.getApplication()).initApplicationComponent(new ApiModule(server.baseUrl()));
        Constants.CUSTOM_API_URL = server.gatewayUrl();
        return server;
    }

    /** ButterKnife lets no click through until a runnable it posts has run; a test that ended first leaves clicks off. */
    private static void enableClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the seeded merchant in through the app's own LoginRepository, which stores the token. */
    public static void signIn(String username, String password) {
        ApplicationComponent c = BaseApplication.getApplicationComponent();
        LoginRepository repository = new LoginRepository();
        LoginRepository_MembersInjector.create(c::getPreferencesRepository, c::getZoziAPI, c::getCacheManager)
                .injectMembers(repository);
        repository.rxLogin(username, password).toBlocking().first();
    }

    public static void signIn() {
        signIn(BackendServer.USERNAME, BackendServer.PASSWORD);
    }

    /** Runs the main looper until the condition holds: network results arrive from Rx's io threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Every visible text on the screen, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static String text(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    /** The seeded booking of the customer with this last name, as the stand-in holds it. */
    public static BookingApiModel seeded(BackendServer backend, String lastName) {
        for (BookingApiModel b : backend.bookings()) {
            if (lastName.equals(b.customer.lastName)) {
                return b;
            }
        }
        throw new AssertionError(lastName);
    }

    /** The results screen of the dashboard's search, started as the system delivers a search. */
    public static SearchBookingResultActivity search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), SearchBookingResultActivity.class)
                .putExtra(SearchManager.QUERY, query);
        return Robolectric.buildActivity(SearchBookingResultActivity.class, intent).setup().get();
    }

    /** Searches for the booking code and opens the result, as the user does from the dashboard's search. */
    public static ViewBookingActivity openFromSearch(String bookingCode) {
        SearchBookingResultActivity results = search(bookingCode);
        RecyclerView list = results.findViewById(R.id.result_list);
        waitUntil("search results", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        return loaded(next(results, ViewBookingActivity.class));
    }

    /** Taps the row of the dashboard's list of the day's bookings and waits for the booking to load. */
    public static ViewBookingActivity openFromDashboard(BookingActivity dashboard, int row) {
        RecyclerView all = dashboard.findViewById(R.id.rvAll);
        waitUntil("the day's bookings", () -> all.getChildCount() > row);
        all.getChildAt(row).performClick();
        return loaded(next(dashboard, ViewBookingActivity.class));
    }

    /** Waits until the booking screen shows the loaded booking. */
    public static ViewBookingActivity loaded(ViewBookingActivity screen) {
        waitUntil("the booking", () -> screen.findViewById(R.id.layout_booking_info).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.loading_progress).getVisibility() == View.GONE
                && ((TextView) screen.findViewById(R.id.txt_summary_total)).length() > 0);
        return screen;
    }

    /** Takes the toolbar menu's action, as a tap on it does, and runs what it posts. */
    public static void menu(Activity a, int id) {
        assertTrue("menu item off", toolbar(a).getMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Toolbar toolbar(Activity a) {
        return a.findViewById(R.id.toolbar);
    }

    public static String title(Activity a) {
        return toolbar(a).getTitle().toString();
    }

    /** Clicks the view, or the clickable row around it, and runs what the click posts (ButterKnife then takes the next click). */
    public static void click(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a visible view under root shows the text (results arrive from the network) and returns it. */
    public static View await(View root, String text) {
        waitUntil(text, () -> find(root, text) != null);
        return find(root, text);
    }

    /** The visible text view under v that shows exactly the text, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
