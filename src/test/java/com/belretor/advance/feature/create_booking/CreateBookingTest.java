/*
 * Drives the new-booking wizard end to end under Robolectric against a local BackendServer. setUp
 * signs in, waits for the dashboard, taps its two new-booking buttons and builds
 * CreateBookingActivity from the intent the dashboard recorded. Robolectric only records started
 * screens, so each test walks them by hand. pickProductScreen and TestApp.next take the started
 * product list or item screen, and done() brings the stopped wizard back with restart and resume.
 * Helpers find views by their shown text and wait for network results. The tests then read the
 * bookings the backend stored to check status, customer, items and prices.
 */
package com.belretor.advance.feature.create_booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.feature.bookings.BookingActivity;
import com.belretor.advance.feature.create_booking_item.CreateBookingItemActivity;
import com.belretor.advance.feature.global_addon.GlobalAddonActivity;
import com.belretor.advance.feature.products.ProductsActivity;
import com.belretor.advance.feature.view_booking.ViewBookingActivity;
import com.belretor.advance.testsupport.TestApp;
import com.belretor.advance.view.ImprovedStepperView;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** A new booking made from the dashboard's new-booking button. */
@RunWith(RobolectricTestRunner.class)
public class CreateBookingTest {
    private BackendServer backend;
    private BookingActivity dashboard;
    /**
     * Kept as a controller rather than the bare activity so the tests can pause, stop, restart and
     * resume the wizard as other screens cover and uncover it.
     */
    private ActivityController<CreateBookingActivity> wizard;
    /**
     * Number of bookings the backend holds before the test, so a create test can check that
     * exactly one more was stored.
     */
    private int seeded;

    @Before
    public void setUp() {
        backend = TestApp.startBackend();
        TestApp.signIn();
        seeded = backend.bookings().size();
        dashboard = Robolectric.buildActivity(BookingActivity.class).setup().get();
        // A seeded customer's name on screen means the dashboard's bookings have loaded before the
        // buttons are tapped.
        TestApp.waitUntil("the dashboard", () -> TestApp.text(dashboard).contains("Tom Nguyen"));
        // The wizard is opened through the floating button and then the new-booking button, as a
        // user would open it.
        dashboard.findViewById(R.id.fabNewBooking).performClick();
        dashboard.findViewById(R.id.btn_new_booking).performClick();
        // Robolectric does not launch a started screen by itself, so the wizard is built from the
        // intent the dashboard recorded and taken through setup.
        wizard = Robolectric.buildActivity(CreateBookingActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newBookingWithActivityAndRentalFromDashboard() {
        CreateBookingActivity create = wizard.get();
        // the product picker opens by itself; its name filter narrows the list
        ProductsActivity products = pickProductScreen();
        // The query is upper case yet still keeps "Harbor Kayak Tour", so the filter ignores case;
        // the test waits for the rental to drop out before checking.
        filter(products, "KAYAK");
        TestApp.waitUntil("the filter", () -> !TestApp.text(products).contains("Paddle Board Rental"));
        assertTrue(TestApp.text(products).contains("Harbor Kayak Tour"));
        CreateBookingItemActivity kayak = item(products, "Harbor Kayak Tour", "Adult");
        LocalDate day = LocalDate.now().plusDays(2);
        // The picked day is reused below to check the stored start date and time.
        pickDate(kayak, R.id.txt_booking_item_activity_date, R.id.panel_activity_time_points, R.id.calendar, day);
        TestApp.click(kayak.findViewById(R.id.txt_booking_item_activity_time));
        click(kayak, "2:00PM");
        // Two adults and one child, read back on the wizard as "2 Adult, 1 Child".
        plus(kayak, "Adult");
        plus(kayak, "Adult");
        plus(kayak, "Child");
        click(kayak, "Standard");
        // The asterisk marks a required question; Done is refused until it has an answer, as
        // activityItemValidationMessages shows.
        answer(kayak, "Any medical conditions?*", "None");
        TestApp.waitUntil("the subtotal", () -> TestApp.text(kayak).contains("$172.00"));
        done(kayak);
        // The kayak item's $172.00 appears on the wizard only after done() has restarted it.
        TestApp.waitUntil("the kayak item", () -> TestApp.text(create).contains("$172.00"));
        assertTrue(TestApp.text(create).contains("2 Adult, 1 Child"));

        // a daily rental: start and end date, one rider
        TestApp.click(create.findViewById(R.id.button_create_booking_item));
        // The bike is a daily rental, so its screen counts as loaded once it offers a start date
        // rather than person categories.
        CreateBookingItemActivity bike = item(pickProductScreen(), "Beach Cruiser Bike", "Select a start date");
        pickDate(bike, R.id.txt_booking_item_rental_start_date, R.id.panel_rental_time_points, R.id.calendar, LocalDate.now());
        // The end date is chosen on the panel's second calendar, one day after the start.
        pickDate(bike, R.id.txt_booking_item_rental_end_date, R.id.panel_rental_time_points, R.id.calendarEndDate, LocalDate.now().plusDays(1));
        plus(bike, "Rider");
        // $60.00 for one rider over one day; added to the kayak's $172.00 this gives the $232.00
        // subtotal asserted on the stored booking.
        TestApp.waitUntil("the subtotal", () -> TestApp.text(bike).contains("$60.00"));
        done(bike);
        TestApp.waitUntil("the bike item", () -> TestApp.text(create).contains("2 booking items"));

        // the customer page with the code's validation dialog
        TestApp.menu(create, R.id.action_save);
        // A required field's hint ends in an asterisk, so the phone number is required here, while
        // the company field is not shown at all.
        assertTrue(((TextView) create.findViewById(R.id.txt_booking_customer_phone)).getHint().toString().endsWith("*"));
        assertEquals(View.GONE, create.findViewById(R.id.txt_booking_customer_company).getVisibility());
        // Saving with every customer field empty shows one dialog listing all four missing fields,
        // one per line.
        TestApp.menu(create, R.id.action_save);
        assertEquals("First name is required\nLast name is required\nE-mail is required\nPhone number is required", resolveErrors());
        type(create, R.id.txt_booking_customer_first_name, "Ann");
        type(create, R.id.txt_booking_customer_last_name, "Lee");
        // An address without a domain ending passes the required checks but fails the format
        // check, leaving a single message.
        type(create, R.id.txt_booking_customer_email, "ann.lee@example");
        type(create, R.id.txt_booking_customer_phone, "555 0199");
        TestApp.menu(create, R.id.action_save);
        assertEquals("E-mail is not valid", resolveErrors());
        type(create, R.id.txt_booking_customer_email, "ann.lee@example.com");
        type(create, R.id.txt_booking_comments, "Two kayaks side by side");
        TestApp.menu(create, R.id.action_save);
        // With valid customer details, save moves the pager to its third page, index 2, the
        // summary.
        assertEquals(2, ((android.support.v4.view.ViewPager) create.findViewById(R.id.create_booking_wizard)).getCurrentItem());
        assertEquals("$247.96", ((TextView) create.findViewById(R.id.txt_booking_summary_total)).getText().toString());
        // a pending booking the stand-in refuses leaves Confirm to store a confirmed one
        backend.customerInfo().companyName.merchantBookingForm = "required";
        TestApp.click(create.findViewById(R.id.button_pending));
        TestApp.waitUntil("the refusal", () -> create.findViewById(R.id.button_confirm).isEnabled());
        backend.customerInfo().companyName.merchantBookingForm = "no";

        TestApp.click(create.findViewById(R.id.button_confirm));
        TestApp.waitUntil("the booking to be created", create::isFinishing);
        List<BookingApiModel> all = backend.bookings();
        // Only one booking more than the seeded ones, so the refused pending request stored
        // nothing.
        assertEquals(seeded + 1, all.size());
        // The newest booking is the last one in the backend's list.
        BookingApiModel stored = all.get(all.size() - 1);
        assertEquals("confirmed", stored.status);
        assertEquals("Ann", stored.customer.firstName);
        assertEquals("555 0199", stored.customer.phoneNumber);
        assertEquals("Two kayaks side by side", stored.comments);
        assertEquals("HARBOR", stored.agentCode);
        assertEquals(2, stored.bookingItems.size());
        // noPersons holds one count per category, adults first, so the kayak's two adults read 2.
        assertEquals(Integer.valueOf(2), stored.bookingItems.get(0).noPersons.get(0));
        // LocalDate prints as year-month-day and the 2:00PM slot is stored as 14:00:00, so the
        // start is the picked day followed by T14:00:00.
        assertEquals(day + "T14:00:00", stored.bookingItems.get(0).startDateTime);
        // $172.00 for the kayak plus $60.00 for the bike gives this $232.00 subtotal; the total
        // matches the $247.96 shown on the summary page.
        assertEquals(new BigDecimal("232.00"), stored.pricing.subTotalAmount);
        assertEquals(new BigDecimal("247.96"), stored.pricing.totalAmount);
        // After creating the booking the wizard starts the booking view with the new booking's id
        // as its extra.
        Intent view = shadowOf(create).getNextStartedActivity();
        assertEquals(ViewBookingActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(stored.bookingID, view.getSerializableExtra("extra-booking-id"));
        // the dashboard reloads and lists the new booking on today's rental
        TestApp.waitUntil("the dashboard to list it", () -> TestApp.text(dashboard).contains("Ann Lee"));
    }

    @Test
    public void editItemAndBookingAddonOptionThenCreatePending() {
        CreateBookingActivity create = wizard.get();
        // The item screen counts as loaded once its "Adult" category shows.
        CreateBookingItemActivity kayak = item(pickProductScreen(), "Harbor Kayak Tour", "Adult");
        plus(kayak, "Adult");
        answer(kayak, "Any medical conditions?*", "None");
        TestApp.waitUntil("the subtotal", () -> TestApp.text(kayak).contains("$59.00"));
        done(kayak);
        // $63.87 is the summary total for the single $59.00 adult.
        TestApp.waitUntil("the summary", () -> "$63.87".equals(total(create)));

        // the item row opens the item screen again
        click(create, "Harbor Kayak Tour");
        // The item row starts the item screen again, so the wizard is paused and stopped as it is
        // covered; done() later restarts it.
        wizard.pause().stop();
        CreateBookingItemActivity edit = TestApp.next(create, CreateBookingItemActivity.class);
        // The edit screen has reloaded the saved item once it shows the per-person price.
        TestApp.waitUntil("the item", () -> TestApp.text(edit).contains("$59.00 per person"));
        plus(edit, "Adult");
        // Two adults at $59.00 give $118.00, and the summary total below doubles from $63.87 to
        // $127.74.
        TestApp.waitUntil("the subtotal", () -> TestApp.text(edit).contains("$118.00"));
        done(edit);
        TestApp.waitUntil("the new summary", () -> "$127.74".equals(total(create)));
        // Editing replaced the item instead of adding one, so the text reads one booking item.
        assertTrue(TestApp.text(create).contains("1 booking item"));

        // the booking-level add-on row opens its options
        click(create, "Photo package");
        // The add-on screen is taken from the wizard's recorded intent, and saving it through its
        // menu hands the choice back to the wizard.
        GlobalAddonActivity addon = TestApp.next(create, GlobalAddonActivity.class);
        click(addon, "Print");
        TestApp.menu(addon, R.id.menu_item_save);
        // Choosing Print raises the total from $127.74 to $154.80.
        TestApp.waitUntil("the summary with the add-on", () -> "$154.80".equals(total(create)));
        assertTrue(TestApp.text(create).contains("Print"));

        // the validation dialog's cancel goes on without the customer; Create pending
        TestApp.menu(create, R.id.action_save);
        TestApp.menu(create, R.id.action_save);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's negative button skips the customer details instead of staying on the form,
        // and the pager moves on to the summary.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        TestApp.waitUntil("the summary page", () -> ((android.support.v4.view.ViewPager) create.findViewById(R.id.create_booking_wizard)).getCurrentItem() == 2);
        TestApp.click(create.findViewById(R.id.button_pending));
        TestApp.waitUntil("the booking to be created", create::isFinishing);
        List<BookingApiModel> all = backend.bookings();
        BookingApiModel stored = all.get(all.size() - 1);
        assertEquals(seeded + 1, all.size());
        assertEquals("pending", stored.status);
        // The edited count of two adults was stored, not the first count of one.
        assertEquals(Integer.valueOf(2), stored.bookingItems.get(0).noPersons.get(0));
        // The option chosen on the add-on screen is stored under the booking's add-on selections.
        assertEquals("Print", stored.addonSelections.get(0).options.get(0).label);
        assertEquals(new BigDecimal("154.80"), stored.pricing.totalAmount);
    }

    @Test
    public void activityItemValidationMessages() {
        ProductsActivity products = pickProductScreen();
        CreateBookingItemActivity kayak = item(products, "Harbor Kayak Tour", "Adult");
        // With no person added, the count is the first check to fail.
        doneShows(kayak, "Please select at least one person or unit");
        plus(kayak, "Adult");
        // One adult passes the count check, so the required question is the next message.
        doneShows(kayak, "Please answer \"Any medical conditions?\"");
        answer(kayak, "Any medical conditions?*", "None");
        // Eight more adults make nine, one over the limit named in the message.
        for (int i = 0; i < 8; i++) plus(kayak, "Adult");
        doneShows(kayak, "Harbor Kayak Tour takes at most 8 people");
        // Yesterday must be an enabled day on this calendar or pickDate fails its assertion; no
        // time has been picked, so the time message follows.
        pickDate(kayak, R.id.txt_booking_item_activity_date, R.id.panel_activity_time_points, R.id.calendar, LocalDate.now().minusDays(1));
        doneShows(kayak, "Please select a time");
        // leaving without an item: discard it, then back out of the product list closes the wizard
        discard(kayak);
        products.onBackPressed();
        TestApp.waitUntil("the wizard to close", wizard.get()::isFinishing);
    }

    @Test
    public void rentalItemValidationMessages() {
        ProductsActivity products = pickProductScreen();
        // An hourly rental counts as loaded once it shows its date prompt.
        CreateBookingItemActivity board = item(products, "Paddle Board Rental", "Select a date");
        pickDate(board, R.id.txt_booking_item_hourly_rental_date, R.id.panel_hourly_rental_time_points, R.id.calendar, LocalDate.now().plusDays(1));
        TestApp.click(board.findViewById(R.id.txt_booking_item_hourly_rental_time));
        click(board, "10:00AM");
        TestApp.click(board.findViewById(R.id.txt_booking_item_hourly_rental_duration));
        click(board, "2 hours");
        // The units category appears once date, time and duration are all set.
        TestApp.waitUntil("the units", () -> TestApp.text(board).contains("Units"));
        doneShows(board, "Please select at least one person or unit");
        TestApp.click(board.findViewById(R.id.txt_booking_item_hourly_rental_time));
        // Changing the time after a duration was chosen leaves the duration unset, so the duration
        // message follows.
        click(board, "11:00AM");
        doneShows(board, "Please select a duration");
        // Changing the date likewise leaves the time unset.
        pickDate(board, R.id.txt_booking_item_hourly_rental_date, R.id.panel_hourly_rental_time_points, R.id.calendar, LocalDate.now().plusDays(2));
        doneShows(board, "Please select a time");
        // discard asks first because the item has changes.
        discard(board);

        // A lower-case query finds the cabin just as the upper-case one found the kayak.
        filter(products, "cabin");
        TestApp.waitUntil("the filter", () -> TestApp.text(products).contains("Lakeside Cabin"));
        CreateBookingItemActivity cabin = item(products, "Lakeside Cabin", "Select a start date");
        pickDate(cabin, R.id.txt_booking_item_rental_start_date, R.id.panel_rental_time_points, R.id.calendar, LocalDate.now());
        pickDate(cabin, R.id.txt_booking_item_rental_end_date, R.id.panel_rental_time_points, R.id.calendarEndDate, LocalDate.now().plusDays(1));
        plus(cabin, "Guest");
        // The cabin's Cleaning question is required, so one guest alone is refused.
        doneShows(cabin, "Please answer \"Cleaning\"");
        click(cabin, "Self clean");
        // The start date moves to two days ahead, past tomorrow's end date, and Done is refused
        // with the date message.
        pickDate(cabin, R.id.txt_booking_item_rental_start_date, R.id.panel_rental_time_points, R.id.calendar, LocalDate.now().plusDays(2));
        doneShows(cabin, "Please select a date");
    }

    private static void doneShows(Activity item, String message) {
        // A refused item does not finish, so the screen stays open and the message can be read
        // from it.
        TestApp.menu(item, R.id.action_finish_booking);
        TestApp.waitUntil(message, () -> TestApp.text(item).contains(message));
    }

    private ProductsActivity pickProductScreen() {
        // The wizard starts the product picker by itself; it is paused and stopped as the picker
        // covers it, then the picker is taken from its recorded intent.
        wizard.pause().stop();
        ProductsActivity products = TestApp.next(wizard.get(), ProductsActivity.class);
        // The list has loaded from the backend once the kayak tour shows.
        TestApp.waitUntil("the products", () -> TestApp.text(products).contains("Harbor Kayak Tour"));
        return products;
    }

    /** Picks the product; the item screen opens and loads it (until it shows the given text). The wizard comes back when it closes. */
    private CreateBookingItemActivity item(ProductsActivity products, String product, String loaded) {
        click(products, product);
        CreateBookingItemActivity item = TestApp.next(products, CreateBookingItemActivity.class);
        TestApp.waitUntil("the item screen", () -> TestApp.text(item).contains(loaded));
        return item;
    }

    /**
     * Sets the search view's text without submitting it; the list filters as the text changes.
     */
    private static void filter(ProductsActivity products, String query) {
        ((SearchView) TestApp.toolbar(products).getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    /** Back with changes asks first; Yes discards the item. */
    private static void discard(Activity item) {
        item.onBackPressed();
        // Back with changes shows the discard question instead of closing at once.
        TestApp.waitUntil("the discard question", () -> TestApp.text(item).contains(item.getString(R.string.discard_booking_item_changes)));
        click(item, item.getString(R.string.yes));
        assertTrue(item.isFinishing());
    }

    private void done(CreateBookingItemActivity item) {
        // Done finishes the item screen only when the item passes its checks; the restart and
        // resume then return the wizard to the front so it shows the new or edited item.
        TestApp.menu(item, R.id.action_finish_booking);
        TestApp.waitUntil("the item screen to close", item::isFinishing);
        wizard.restart().resume();
    }

    private String total(Activity create) {
        return ((TextView) create.findViewById(R.id.txt_booking_summary_total)).getText().toString();
    }

    /**
     * Returns the latest dialog's message and closes it with its positive button, asserting it was
     * showing before and is gone after, so the next save opens a fresh dialog.
     */
    private String resolveErrors() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String content = dialog.getContentView().getText().toString();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        return content;
    }

    /** Waits until a view shows the text (results arrive from the network) and returns it. */
    static View await(Activity a, String text) {
        // Searches the activity's whole window from its decor view, not just its content layout.
        return TestApp.await(a.getWindow().getDecorView(), text);
    }

    static void click(Activity a, String text) {
        TestApp.click(await(a, text));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void plus(Activity a, String category) {
        // The label's grandparent is the category row, so the plus pressed is that row's own
        // stepper, not the first stepper on screen.
        View row = (View) await(a, category).getParent().getParent();
        ((ImprovedStepperView) row.findViewById(R.id.improvedStepper)).btnPlus.performClick();
        TestApp.waitUntil("the stepper", () -> true);
    }

    public static void answer(Activity a, String question, String text) {
        // The question label's parent holds the note field that belongs to that question.
        View note = (View) await(a, question).getParent();
        ((TextView) note.findViewById(R.id.note_value)).setText(text);
    }

    /** Opens the date row's calendar and taps the day in its month pages (days the code enables only). */
    static void pickDate(Activity a, int row, int panel, int calendar, LocalDate date) {
        // Clicking the date row opens the calendar inside the given panel.
        TestApp.click(a.findViewById(row));
        View day = findDay(a.findViewById(panel).findViewById(calendar), date);
        // Fails naming the date when no enabled day for it is found.
        assertNotNull("no enabled day " + date, day);
        day.performClick();
        TestApp.waitUntil("the day", () -> true);
    }

    private static View findDay(View v, LocalDate date) {
        // Day cells are recognised by the simple class name "DayView" and their date is read by
        // calling getDate reflectively.
        if (v.getClass().getSimpleName().equals("DayView")) {
            try {
                Method m = v.getClass().getMethod("getDate");
                m.setAccessible(true);
                CalendarDay d = (CalendarDay) m.invoke(v);
                // CalendarDay's month counts from zero and LocalDate's from one, so March is 2 on
                // the left and 3 on the right.
                boolean same = d.getYear() == date.getYear() && d.getMonth() + 1 == date.getMonthValue() && d.getDay() == date.getDayOfMonth();
                // A matching but disabled day counts as not found, so the search moves on.
                return same && v.isEnabled() ? v : null;
            } catch (ReflectiveOperationException e) {
                // Any reflection failure fails the test outright.
                throw new AssertionError(e);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first through the children; the first match ends the search.
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findDay(g.getChildAt(i), date);
                if (f != null) return f;
            }
        }
        // Null for a view that is neither a day nor a group holding a matching day.
        return null;
    }
}
