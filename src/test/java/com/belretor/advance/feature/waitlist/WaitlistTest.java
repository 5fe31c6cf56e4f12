/*
 * Exercises the waitlist screens under Robolectric, reaching them the way a user does. The
 * dashboard activity is built, the third item of its drawer is clicked, and the waitlist activity
 * it starts is captured. From the list, tests go to an entry's details, to the product picker and
 * entry form for new entries, and to the customer form. Along the way they check the rows shown,
 * intents, toasts, dialogs and the entries read back from the BackendServer. The backend, the open
 * waitlist activity and a signed-in flag are shared per test, so openFromTheDrawer must run before
 * list(), rows() or open(). Expected dates are computed from today with a fixed pattern.
 */
package com.belretor.advance.feature.waitlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.api.waitlist.WaitlistEntryApiModel;
import com.belretor.advance.feature.bookings.BookingActivity;
import com.belretor.advance.feature.products.ProductsActivity;
import com.belretor.advance.feature.waitlist.waitlist_activity.WaitlistActivityActivity;
import com.belretor.advance.feature.waitlist.waitlist_customer.WaitlistCustomerActivity;
import com.belretor.advance.feature.waitlist.waitlist_details.WaitlistDetailActivity;
import com.belretor.advance.testsupport.TestApp;
import com.belretor.advance.view.ImprovedStepperView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The waitlist, opened from the dashboard's drawer and run against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WaitlistTest {
    /**
     * Short weekday, short month, unpadded day and full year, in US English so the expected text
     * does not depend on the machine's locale.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("EEE, MMM d, yyyy", Locale.US);
    private BackendServer backend;
    /**
     * Set by openFromTheDrawer; list(), rows() and open() read from it and would fail with a null
     * pointer before that runs.
     */
    private WaitlistActivity waitlist;
    /**
     * Lets a test sign in as another user first; openFromTheDrawer then skips the default sign-in
     * that would replace that user.
     */
    private boolean signedIn;

    @Before
    public void setUp() {
        // Sign-in is left to openFromTheDrawer so that a test can choose its user first.
        backend = TestApp.startBackend();
    }

    /** Signs in (unless a test already did) and opens the waitlist from the dashboard's drawer. */
    private void openFromTheDrawer() {
        if (!signedIn) TestApp.signIn();
        signedIn = true;
        // setup() takes the dashboard through create, start and resume, so its drawer list is
        // filled before it is clicked.
        BookingActivity dashboard = Robolectric.buildActivity(BookingActivity.class).setup().get();
        ListView nav = dashboard.findViewById(R.id.list_drawer_items);
        // Clicks drawer position 2, passing a row view built fresh from the adapter; the id
        // argument is also 2.
        nav.performItemClick(nav.getAdapter().getView(2, null, nav), 2, 2);
        // Advances the main looper 300 ms so delayed work after the drawer click runs before the
        // started activity is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitlist = TestApp.next(dashboard, WaitlistActivity.class);
        // At least one row means the entries have loaded; every test here seeds some.
        TestApp.waitUntil("the waitlist", () -> list().getChildCount() > 0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private RecyclerView list() {
        return waitlist.findViewById(R.id.rvWaitlist);
    }

    /** The rows' texts, one string per row. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            // Joins all texts of a row with single spaces, the form in which expected rows are
            // written.
            rows.add(String.join(" ", TestApp.texts(list().getChildAt(i))));
        }
        return rows;
    }

    private void awaitRows(String what, int count) {
        // Polls until the row count is exactly the expected number.
        TestApp.waitUntil(what, () -> list().getChildCount() == count);
    }

    private WaitlistEntryApiModel stored(String lastName) {
        // Returns the first stored entry with this last name; get() throws if none matches, which
        // fails the test.
        return backend.waitlist().stream().filter(w -> w.lastName.equals(lastName)).findFirst().get();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // lets the debounced click listeners take the next click
        TestApp.waitUntil("the click", () -> true);
    }

    private static MenuItem menu(Activity screen, int id) {
        // Menu items are looked up through the screen's toolbar, which must have the id toolbar.
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static void pickDate(Activity form, LocalDate day) {
        click(form, R.id.date_layout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months run from 0 to 11 while LocalDate's run from 1 to 12, hence the
        // minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Pressing OK hands the date to the form's listener; the wait then lets the form apply it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitUntil("the picked value", () -> true);
    }

    private static void pickTime(Activity form, int layout, int hour, int minute) {
        click(form, layout);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour is given in 24-hour form, so 12 with minute 0 is shown as 12:00pm.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitUntil("the picked value", () -> true);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the list row of the named customer and opens the details the app starts. */
    private WaitlistDetailActivity open(String name) {
        // Scans only the rows currently laid out; a customer not among them raises an
        // AssertionError that lists the rows shown.
        for (int i = 0; i < list().getChildCount(); i++) {
            if (TestApp.texts(list().getChildAt(i)).contains(name)) {
                list().getChildAt(i).performClick();
                return TestApp.next(waitlist, WaitlistDetailActivity.class);
            }
        }
        throw new AssertionError(name + " not listed: " + rows());
    }

    @Test
    public void listsActiveEntriesAndTheDetailsContactTheCustomer() {
        openFromTheDrawer();
        // Expected rows use offsets from today, so they follow the current date the entries are
        // seeded against.
        LocalDate today = LocalDate.now();
        // Leo Fischer's entry is past its date: the stand-in reads it as expired and the list leaves it out.
        assertEquals(List.of("Nina Park +1 " + today.plusDays(2).format(SHOWN) + " Harbor Kayak Tour 9:00am-11:00am",
                "Sam Okafor " + today.plusDays(4).format(SHOWN) + " Beach Cruiser Bike Anytime"), rows());
        // The expired entry is still stored; only its status has changed.
        assertEquals("expired", stored("Fischer").status);
        assertTrue(waitlist.findViewById(R.id.fab_new_entry).isShown());

        WaitlistDetailActivity detail = open("Nina Park");
        // The edit and delete buttons show only once the user's permissions load, so seeing them
        // marks a fully loaded screen.
        TestApp.waitUntil("the permissions", () -> detail.findViewById(R.id.delete_entry).isShown());
        assertEquals("Park, Nina", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        // Every text on the detail window, in layout order, button labels included.
        assertEquals(List.of("Park, Nina", "Harbor Kayak Tour", today.plusDays(2).format(SHOWN) + ", 9:00am-11:00am",
                "2 persons", "+1 555 0300", "nina@mail.example", "Edit entry", "Delete entry"), TestApp.texts(detail.getWindow().getDecorView()));
        click(detail, R.id.phone);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+1 555 0300", call.getData().toString());
        click(detail, R.id.wait_list_email_icon);
        Intent mail = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:nina@mail.example", mail.getData().toString());
    }

    @Test
    public void addsAnEntryForAProductThatTakesAWaitlist() {
        openFromTheDrawer();
        LocalDate day = LocalDate.now().plusDays(3);
        click(waitlist, R.id.fab_new_entry);
        ProductsActivity products = TestApp.next(waitlist, ProductsActivity.class);
        RecyclerView picker = products.findViewById(R.id.recycler_list);
        TestApp.waitUntil("the products", () -> picker.getChildCount() > 0);
        // Only the products that allow a waitlist are offered.
        assertEquals(List.of("Harbor Kayak Tour", "Beach Cruiser Bike"), TestApp.texts(picker));
        // Index 1 is the second product offered.
        picker.getChildAt(1).performClick();
        WaitlistActivityActivity form = TestApp.next(products, WaitlistActivityActivity.class);
        assertEquals("Beach Cruiser Bike", ((Toolbar) form.findViewById(R.id.toolbar)).getTitle().toString());

        // A past date is rejected with a toast, and the later check on the date text shows that
        // the valid pick replaced it.
        pickDate(form, LocalDate.now().minusDays(1));
        assertEquals("Date can't be before today", ShadowToast.getTextOfLatestToast());
        pickDate(form, day);
        assertEquals(day.format(SHOWN), text(form, R.id.date));
        // Turns on a specific time range so the start and end pickers take effect.
        click(form, R.id.time_slider_layout);
        pickTime(form, R.id.start_time_layout, 10, 30);
        pickTime(form, R.id.end_time_layout, 12, 0);
        ImprovedStepperView persons = form.findViewById(R.id.persons);
        // The stepper's minimum is 1, where minus is disabled; two plus taps go from 1 to 3.
        assertFalse(persons.btnMinus.isEnabled());
        persons.btnPlus.performClick();
        persons.btnPlus.performClick();
        assertEquals("3", persons.numberValue.getText().toString());
        assertTrue(persons.btnMinus.isEnabled());
        // Clearing the field resets it to 1, and so does a number with more digits than an int can
        // hold, which leaves minus disabled again.
        persons.numberValue.setText("");
        assertEquals("1", persons.numberValue.getText().toString());
        persons.numberValue.setText("99999999999");
        assertEquals("1", persons.numberValue.getText().toString());
        assertFalse(persons.btnMinus.isEnabled());
        persons.numberValue.setText("4");
        assertTrue(persons.btnMinus.isEnabled());

        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_view_customer_info, 0);
        WaitlistCustomerActivity customer = TestApp.next(form, WaitlistCustomerActivity.class);
        MenuItem save = menu(customer, R.id.save);
        // Save stays disabled until every field is valid: an e-mail without a domain or a
        // one-letter name keeps it off.
        assertFalse(save.isEnabled());
        ((EditText) customer.findViewById(R.id.first)).setText("Ada");
        ((EditText) customer.findViewById(R.id.last)).setText("Lovelace");
        ((EditText) customer.findViewById(R.id.email)).setText("ada@mail");
        ((EditText) customer.findViewById(R.id.phone)).setText("555 0101");
        assertFalse("an e-mail address without a domain", save.isEnabled());
        ((EditText) customer.findViewById(R.id.email)).setText("ada@mail.example");
        assertTrue(save.isEnabled());
        ((EditText) customer.findViewById(R.id.last)).setText("L");
        assertFalse("a one-letter name", save.isEnabled());
        ((EditText) customer.findViewById(R.id.last)).setText("Lovelace");
        ((Toolbar) customer.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);

        // Saving the customer saves the whole entry, and the list reloads to three rows.
        awaitRows("the new entry", 3);
        WaitlistEntryApiModel added = stored("Lovelace");
        // The stored record has the ISO date, times with seconds and the stepper's 4 persons; the
        // product id is stored as the number 3.
        assertEquals(List.of("active", 3, day.toString(), "10:30:00", "12:00:00", 4, "ada@mail.example", "555 0101"), List.of(added.status,
                added.productID, added.startDate, added.startTime, added.endTime, added.noPersons, added.emailAddress, added.phoneNumber));
        // All three screens of the add flow close after the save.
        assertTrue(customer.isFinishing() && form.isFinishing() && products.isFinishing());
        // The new entry, three days ahead, is shown second, between those two and four days ahead;
        // "+3" is the count of persons beyond the first, 4 minus 1.
        assertEquals("Ada Lovelace +3 " + day.format(SHOWN) + " Beach Cruiser Bike 10:30am-12:00pm", rows().get(1));
    }

    @Test
    public void editsDateTimeAndPartySizeAndShowsTheServersRefusal() {
        openFromTheDrawer();
        LocalDate day = LocalDate.now().plusDays(6);
        WaitlistDetailActivity detail = open("Nina Park");
        TestApp.waitUntil("the permissions", () -> detail.findViewById(R.id.edit_entry).isShown());
        // Tapping the card opens the entry form, prefilled with the entry's values.
        click(detail, R.id.wait_list_card);
        WaitlistActivityActivity form = TestApp.next(detail, WaitlistActivityActivity.class);
        ImprovedStepperView persons = form.findViewById(R.id.persons);
        assertEquals("2", persons.numberValue.getText().toString());
        // The time section is shown because this entry has a start and end time.
        assertTrue(form.findViewById(R.id.time_layout).isShown());

        pickDate(form, day);
        // 2 minus one gives 1, the minimum, which disables minus.
        persons.btnMinus.performClick();
        assertFalse(persons.btnMinus.isEnabled());
        // An end before the start passes the app and is refused by the server, whose message shows.
        pickTime(form, R.id.end_time_layout, 8, 0);
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save_waitlist_entry, 0);
        TestApp.waitUntil("the refusal", () -> "The end time can't be before the start time".equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open and the stored date is unchanged, so a refused save writes nothing.
        assertFalse(form.isFinishing());
        assertEquals(LocalDate.now().plusDays(2).toString(), stored("Park").startDate);

        // Switching the time off makes it "any time".
        click(form, R.id.time_slider);
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save_waitlist_entry, 0);
        TestApp.waitUntil("the form to close", form::isFinishing);
        WaitlistEntryApiModel edited = stored("Park");
        // "Anytime" is stored as empty start and end times.
        assertEquals(List.of(day.toString(), "", "", 1), List.of(edited.startDate, edited.startTime, edited.endTime, edited.noPersons));
        TestApp.waitUntil("the reloaded details", () -> text(detail, R.id.entry_date).equals(day.format(SHOWN) + ", Anytime"));
        assertEquals("1 persons", text(detail, R.id.entry_guests));
        // The list row is updated as well as the details.
        TestApp.waitUntil("the reloaded list", () -> rows().get(1).equals("Nina Park " + day.format(SHOWN) + " Harbor Kayak Tour Anytime"));
    }

    @Test
    public void editsTheCustomer() {
        openFromTheDrawer();
        WaitlistDetailActivity detail = open("Sam Okafor");
        TestApp.waitUntil("the permissions", () -> detail.findViewById(R.id.edit_entry).isShown());
        // The edit button opens the customer form, while tapping the card opens the entry form.
        click(detail, R.id.edit_entry);
        WaitlistCustomerActivity customer = TestApp.next(detail, WaitlistCustomerActivity.class);
        EditText last = customer.findViewById(R.id.last);
        assertEquals("Okafor", last.getText().toString());
        // Save is enabled at once because the prefilled customer is valid.
        assertTrue(menu(customer, R.id.save).isEnabled());
        last.setText("Okafor-Reyes");
        ((EditText) customer.findViewById(R.id.email)).setText("sam.o@mail.example");
        ((Toolbar) customer.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);

        // Waits on the backend, since stored() with the new name would throw before the rename
        // lands.
        TestApp.waitUntil("the saved customer", () -> backend.waitlist().stream().anyMatch(w -> w.lastName.equals("Okafor-Reyes")));
        assertEquals("sam.o@mail.example", stored("Okafor-Reyes").emailAddress);
        TestApp.waitUntil("the reloaded details", () -> "Okafor-Reyes, Sam".contentEquals(((Toolbar) detail.findViewById(R.id.toolbar)).getTitle()));
        // The e-mail icon view also carries the address as its text.
        assertEquals("sam.o@mail.example", text(detail, R.id.wait_list_email_icon));
        TestApp.waitUntil("the reloaded list", () -> rows().get(1).startsWith("Sam Okafor-Reyes "));
    }

    @Test
    public void deletesAfterTheConfirmation() {
        openFromTheDrawer();
        WaitlistDetailActivity detail = open("Nina Park");
        TestApp.waitUntil("the permissions", () -> detail.findViewById(R.id.delete_entry).isShown());
        click(detail, R.id.delete_entry);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete this waitlist entry?", confirm.getContentView().getText().toString());
        // The negative button declines, so the entry stays active.
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        TestApp.waitUntil("the dialog", () -> true);
        assertEquals("active", stored("Park").status);

        click(detail, R.id.delete_entry);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestApp.waitUntil("the details to close", detail::isFinishing);
        // Deleting marks the entry as deleted instead of removing it from the backend's list,
        // which is why stored() still finds it.
        assertEquals("deleted", stored("Park").status);
        // Only one of the two listed entries remains.
        awaitRows("the shorter list", 1);
        assertTrue(rows().get(0).startsWith("Sam Okafor "));
    }

    @Test
    public void aViewOnlyUserCanNeitherAddNorChangeEntries() {
        TestApp.signIn("viewer@example.com", "viewer12345");
        // Set by hand so openFromTheDrawer keeps this user instead of signing in the default one.
        signedIn = true;
        openFromTheDrawer();
        // The button shrinks away in an animation.
        TestApp.waitUntil("the add button to hide", () -> {
            // Each poll advances the main looper 100 ms so the hide animation moves on between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !waitlist.findViewById(R.id.fab_new_entry).isShown();
        });
        WaitlistDetailActivity detail = open("Sam Okafor");
        // Edit and delete are gone for this user, while contact details such as the phone stay
        // visible.
        TestApp.waitUntil("the permissions", () -> detail.findViewById(R.id.delete_entry).getVisibility() == View.GONE);
        assertEquals(View.GONE, detail.findViewById(R.id.edit_entry).getVisibility());
        assertTrue(detail.findViewById(R.id.phone).isShown());
    }
}
