/*
 * Robolectric tests of the bookings dashboard against a backend server started, signed into and
 * loaded to today's view before each test. setUp waits until today shows two bookings and two time
 * slots, and most tests start from that state. Day changes go through the arrow buttons and
 * awaitDay, which waits for a day's counter and row counts. Rows are read and tapped through the
 * list helpers, and each tap is checked through the intent it started. Other tests cover the month
 * calendar's dots, which dottedDays reads by walking the calendar's views, the settings switches,
 * search and saved queries, the pending list and the offline view.
 */
package com.belretor.advance.feature.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.application.ApiModule;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.feature.availability.ViewAvailabilityActivity;
import com.belretor.advance.feature.bookings.search_bookings.SearchBookingResultActivity;
import com.belretor.advance.feature.pending.PendingActivity;
import com.belretor.advance.feature.view_booking.ViewBookingActivity;
import com.belretor.advance.testsupport.TestApp;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The dashboard of a day's bookings and time slots, run against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private BackendServer backend;
    private BookingActivity dashboard;

    @Before
    public void setUp() {
        // Sign-in and dashboard setup happen here, so every test starts signed in on today.
        backend = TestApp.startBackend();
        TestApp.signIn();
        dashboard = Robolectric.buildActivity(BookingActivity.class).setup().get();
        // Today has two bookings in the all list and two time slots.
        awaitDay("2", 2);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void showsTodaysListsAndRowsOpenTheBookingOrTheTimeSlot() {
        assertEquals("1", text(R.id.txtActivityCounter));
        assertEquals("1", text(R.id.txtRentalCounter));
        // The first activity row reads start time, product, reserved count and checked-in count,
        // in that order.
        assertEquals(List.of("9:00am", "Harbor Kayak Tour", "3/12 reserved", "2/3 checked in"), row(R.id.rvActivities, 0));
        assertTrue(row(R.id.rvRentals, 0).containsAll(List.of("Tom Nguyen", "Paddle Board Rental", "10:00am")));
        assertTrue(row(R.id.rvAll, 0).containsAll(List.of("Jane Smith", "Harbor Kayak Tour", "1/3 waivers")));
        assertTrue(row(R.id.rvAll, 1).contains("Tom Nguyen"));

        BookingApiModel jane = booking("Jane");
        // Tapping a time-slot row starts the slot screen. Its extra carries the availability of
        // Jane's booking item and that slot's reserved count.
        click(R.id.rvActivities, 0);
        Intent slot = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ViewAvailabilityActivity.class.getName(), slot.getComponent().getClassName());
        ZoziActivityInfo info = slot.getParcelableExtra("com.belretor.advance.feature.zozi_activity.ACTIVITY_INFO");
        assertEquals(jane.bookingItems.get(0).availabilityID, info.availabilityId);
        assertEquals(backend.availability(info.availabilityId).reserved, info.reserved);

        click(R.id.rvRentals, 0);
        // Rental and all-bookings rows open the booking itself.
        assertOpensBooking(dashboard, booking("Tom").bookingID);
        click(R.id.rvAll, 0);
        assertOpensBooking(dashboard, jane.bookingID);
    }

    @Test
    public void arrowsChangeTheDayAndTheCalendarShowsDotsOnBookedDays() {
        // Dates are taken from the clock at run time, so the expected headers and dots move with
        // the day the test runs.
        LocalDate today = LocalDate.now();
        TextView header = (TextView) dashboard.findViewById(R.id.txtSelectedDate);
        dashboard.findViewById(R.id.btnPrevDate).performClick();
        // Yesterday has no bookings but still two time slots.
        awaitDay("0", 2);
        assertTrue(header.getText().toString().startsWith("Yesterday"));
        dashboard.findViewById(R.id.btnNextDate).performClick();
        awaitDay("2", 2);
        dashboard.findViewById(R.id.btnNextDate).performClick();
        // Tomorrow has one booking in the all list and two slots.
        awaitDay("1", 2);
        // The pattern gives a short weekday, a short month and the day without padding, after
        // "Tomorrow, ".
        assertEquals("Tomorrow, " + today.plusDays(1).format(DateTimeFormatter.ofPattern("EEE, MMM d")), header.getText().toString());
        assertTrue(row(R.id.rvAll, 0).contains("Omar Haddad"));
        dashboard.findViewById(R.id.btnPrevDate).performClick();
        awaitDay("2", 2);

        // The header opens the month calendar; booked days of the month carry a dot.
        header.performClick();
        // With the calendar open, the header shows the month and year in place of the day.
        assertEquals(today.format(DateTimeFormatter.ofPattern("MMMM yyyy")), header.getText().toString());
        TestApp.waitUntil("the dots", () -> dottedDays().contains(today));
        // Today's month is saved before paging, because the calendar then shows the next month's
        // cells.
        Set<LocalDate> dotted = dottedDays();
        // The arrow now pages the month, whose dots are loaded in turn.
        dashboard.findViewById(R.id.btnNextDate).performClick();
        assertEquals(today.plusMonths(1).format(DateTimeFormatter.ofPattern("MMMM yyyy")), header.getText().toString());
        // The spinner going away marks the end of the next month's load.
        TestApp.waitUntil("next month's dots", () -> dashboard.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        // Merging both months covers the days ahead that fall into next month when today is near a
        // month's end.
        dotted.addAll(dottedDays());
        // Confirmed bookings today and tomorrow, a pending one the day after; none on the next two days.
        for (int d = 0; d <= 4; d++) {
            assertEquals("day +" + d, d <= 2, dotted.contains(today.plusDays(d)));
        }
    }

    @Test
    public void settingsHidePastAndEmptyTimeSlots() {
        dashboard.findViewById(R.id.btnPrevDate).performClick();
        awaitDay("0", 2);
        // Each call to settings opens the dialog again from the menu. Turning on the past-slots
        // switch on yesterday's view leaves no slots.
        settings(R.id.settings_switch_expired).performClick();
        TestApp.waitUntil("past slots hidden", () -> count(R.id.rvActivities) == 0);
        Switch past = settings(R.id.settings_switch_expired);
        assertTrue(past.isChecked());
        past.performClick();
        // Turning the switch off again brings back both of yesterday's slots.
        TestApp.waitUntil("past slots shown", () -> count(R.id.rvActivities) == 2);

        dashboard.findViewById(R.id.btnNextDate).performClick();
        awaitDay("2", 2);
        dashboard.findViewById(R.id.btnNextDate).performClick();
        awaitDay("1", 2);
        // The empty-slot switch, applied to tomorrow, leaves only the slot that has reservations.
        settings(R.id.settings_switch_empty).performClick();
        TestApp.waitUntil("empty slots hidden", () -> count(R.id.rvActivities) == 1);
        assertTrue(row(R.id.rvActivities, 0).contains("2/12 reserved"));
    }

    @Test
    public void toolbarSearchListsMatchingBookingsAndSavesTheQuery() {
        Toolbar toolbar = (Toolbar) dashboard.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_search).getActionView() instanceof SearchView);
        // The search view hands its query to the searchable activity the manifest names.
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(dashboard.getPackageName());
        assertEquals(SearchBookingResultActivity.class.getName(), dashboard.getPackageManager()
                .queryIntentActivities(search, 0).get(0).activityInfo.name);

        // The spaces around the query are trimmed: the title and the saved query both read
        // "Smith".
        SearchBookingResultActivity results = TestApp.search(" Smith ");
        RecyclerView list = (RecyclerView) results.findViewById(R.id.result_list);
        TestApp.waitUntil("the results", () -> list.getChildCount() > 0);
        BookingApiModel jane = booking("Jane");
        assertEquals("Results for \"Smith\"", TestApp.title(results));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(TestApp.texts(list.getChildAt(0)).containsAll(List.of("Jane Smith", "#" + jane.bookingCode)));
        list.getChildAt(0).performClick();
        assertOpensBooking(results, jane.bookingID);

        // A query with no match shows the empty view with the query in its text.
        TextView empty = (TextView) TestApp.search("Nobody").findViewById(R.id.empty_screen);
        TestApp.waitUntil("the empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No bookings found for \"Nobody\"", empty.getText().toString());

        // Reads the recent queries from the app's suggestions provider, sorted by the "date"
        // column so the oldest query comes first.
        Uri recent = Uri.parse("content://com.belretor.advance.feature.dashboard.search_bookings.SearchSuggestionsProvider/suggestions");
        List<String> saved = new ArrayList<>();
        // The query is rerun on each check until both saved queries are there.
        TestApp.waitUntil("the saved queries", () -> {
            saved.clear();
            try (Cursor c = dashboard.getContentResolver().query(recent, new String[]{"query"}, null, null, "date")) {
                while (c.moveToNext()) {
                    saved.add(c.getString(0));
                }
            }
            return saved.size() == 2;
        });
        assertEquals(List.of("Smith", "Nobody"), saved);
    }

    @Test
    public void pendingScreenFromTheDrawerListsPendingBookings() {
        ListView nav = (ListView) dashboard.findViewById(R.id.list_drawer_items);
        // Builds the view of drawer item 1 and clicks it as the list would.
        nav.performItemClick(nav.getAdapter().getView(1, null, nav), 1, 1);
        // Moves the main looper 300 ms ahead so the navigation posted by the click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The dashboard finishes and the pending screen takes its place.
        assertTrue(dashboard.isFinishing());
        PendingActivity pending = TestApp.next(dashboard, PendingActivity.class);
        RecyclerView list = (RecyclerView) pending.findViewById(R.id.rv_pending);
        TestApp.waitUntil("pending bookings", () -> list.getChildCount() > 0);

        BookingApiModel lena = booking("Lena");
        // The pending list holds one item for each backend booking whose status is "pending".
        assertEquals(backend.bookings().stream().filter(b -> "pending".equals(b.status)).count(), list.getAdapter().getItemCount());
        assertTrue(TestApp.texts(list.getChildAt(0)).contains("Lena Berg"));
        list.getChildAt(0).performClick();
        assertOpensBooking(pending, lena.bookingID);
    }

    @Test
    public void unreachableHostShowsTheNoConnectivityViewAndRetryReloads() {
        // The app talks to a host name that resolves only through a proxy to the stand-in; the
        // proxy is switched off first, so the name lookup fails as it does offline.
        boolean[] online = {false};
        // The proxy points at the backend's own port on the loopback address.
        InetSocketAddress standIn = new InetSocketAddress("127.0.0.1", URI.create(backend.baseUrl()).getPort());
        // The system selector is put back in finally so later tests connect normally.
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Offline, no proxy is used and the lookup of the .invalid host fails. Online,
                // every request goes through the proxy to the backend.
                return List.of(online[0] ? new Proxy(Proxy.Type.HTTP, standIn) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            ((BaseApplication) dashboard.getApplication()).initApplicationComponent(new ApiModule("http://backend.invalid/services/api20/"));
            dashboard = Robolectric.buildActivity(BookingActivity.class).setup().get();
            View offline = dashboard.findViewById(R.id.rlNoConnectivity);
            TestApp.waitUntil("the no-connectivity view", () -> offline.getVisibility() == View.VISIBLE);
            // The offline view replaces the dashboard rather than appearing over it.
            assertEquals(View.GONE, dashboard.findViewById(R.id.llDashboard).getVisibility());

            online[0] = true;
            // Retry after the proxy is switched on loads today's day, which shows the two bookings
            // and two slots as usual.
            offline.findViewById(R.id.txt_no_conn_retry).performClick();
            awaitDay("2", 2);
            assertEquals(View.GONE, offline.getVisibility());
            assertEquals(View.VISIBLE, dashboard.findViewById(R.id.llDashboard).getVisibility());
        } finally {
            ProxySelector.setDefault(system);
        }
    }

    /**
     * Robolectric hands out each started intent once, so calling this again checks the next one.
     * The booking screen must get a booking id and no item id.
     */
    static void assertOpensBooking(android.app.Activity from, long bookingId) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ViewBookingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Long.valueOf(bookingId), intent.getSerializableExtra("extra-booking-id"));
        assertNull(intent.getSerializableExtra("extra-booking-item-id"));
    }

    private BookingApiModel booking(String firstName) {
        // Takes the first booking with that customer first name; a missing name throws from get().
        return backend.bookings().stream().filter(b -> firstName.equals(b.customer.firstName)).findFirst().get();
    }

    /** Waits until the day's lists are shown: the all-bookings counter and the number of time slots. */
    private void awaitDay(String all, int activities) {
        // The counter text and the row count must both equal the expected number, and the slot
        // list must have the expected count. This keeps the check from passing on a counter that
        // changed before the rows did.
        TestApp.waitUntil("the day's lists", () -> all.equals(text(R.id.txtAllCounter))
                && count(R.id.rvAll) == Integer.parseInt(all) && count(R.id.rvActivities) == activities);
    }

    /**
     * Opens the settings dialog from the menu each time and returns the switch from its custom
     * view.
     */
    private Switch settings(int id) {
        TestApp.menu(dashboard, R.id.action_settings);
        return (Switch) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    private int count(int id) {
        RecyclerView list = (RecyclerView) dashboard.findViewById(id);
        // Counts the rows laid out on screen, not the adapter's items; the short lists here are
        // fully shown.
        return list.getChildCount();
    }

    private List<String> row(int id, int position) {
        return TestApp.texts(((RecyclerView) dashboard.findViewById(id)).getChildAt(position));
    }

    private void click(int id, int position) {
        ((RecyclerView) dashboard.findViewById(id)).getChildAt(position).performClick();
    }

    /** The days the open month calendar marks with a dot. */
    private Set<LocalDate> dottedDays() {
        // Starts the walk at the calendar view and gathers the dotted days into the set.
        Set<LocalDate> days = new HashSet<>();
        collectDots(dashboard.findViewById(R.id.calendar), days);
        return days;
    }

    /**
     * Walks the view tree, and for each day cell whose text carries a DotSpan, reads its date with
     * the cell's private getDate. CalendarDay months start at 0, so 1 is added. A reflection
     * failure is rethrown as an AssertionError so the test fails.
     */
    private static void collectDots(View v, Set<LocalDate> days) {
        if (v instanceof CheckedTextView) {
            CharSequence t = ((CheckedTextView) v).getText();
            if (t instanceof Spanned && ((Spanned) t).getSpans(0, t.length(), DotSpan.class).length > 0) {
                try {
                    Method getDate = v.getClass().getDeclaredMethod("getDate");
                    getDate.setAccessible(true);
                    CalendarDay day = (CalendarDay) getDate.invoke(v);
                    days.add(LocalDate.of(day.getYear(), day.getMonth() + 1, day.getDay()));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectDots(((android.view.ViewGroup) v).getChildAt(i), days);
            }
        }
    }
}
