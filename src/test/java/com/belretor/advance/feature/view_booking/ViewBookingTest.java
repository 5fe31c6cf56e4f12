/*
 * Drives the booking-detail screen end to end under Robolectric. Each test starts a BackendServer
 * and signs in, then looks up a seeded booking by customer last name and opens it through the
 * search flow. From there it taps views, fills the sibling forms and answers MaterialDialogs.
 * Assertions check both the stored record read back from the backend and the text the screen shows
 * after its reload, so each change is confirmed on both sides. The helpers follow every tap or
 * menu action with TestApp.waitUntil, polling for a condition, because the screens load and save
 * asynchronously. The backend is stopped after every test.
 */
package com.belretor.advance.feature.view_booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.feature.create_booking_item.CreateBookingItemActivity;
import com.belretor.advance.feature.products.ProductsActivity;
import com.belretor.advance.feature.view_booking.agent.ChangeAgentActivity;
import com.belretor.advance.feature.view_booking.customer.EditCustomerInfoActivity;
import com.belretor.advance.feature.view_booking.payment_history.PaymentHistoryActivity;
import com.belretor.advance.testsupport.TestApp;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** A booking opened from the search results, viewed and edited against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViewBookingTest {
    /**
     * Started in setUp and stopped in tearDown; tests read stored bookings from it to check what
     * the app actually saved.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        // Starts the backend before the default sign-in; a test that needs another user signs in
        // again on top of this one.
        backend = TestApp.startBackend();
        TestApp.signIn();
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods after failed tests too, so the server is stopped whatever the
        // outcome.
        backend.stop();
    }

    /** The seeded booking of the customer with this last name, as the stand-in shows it. */
    private BookingApiModel seeded(String lastName) {
        return TestApp.seeded(backend, lastName);
    }

    /** Searches for the booking code and opens the result, as the user does from the dashboard's search. */
    private static ViewBookingActivity open(BookingApiModel booking) {
        return TestApp.openFromSearch(booking.bookingCode);
    }

    private static void click(Activity screen, int id) {
        // Performs the click synchronously on the view with this id, which must exist on the
        // screen or the call fails with a null pointer.
        screen.findViewById(id).performClick();
        // Waits on an always-true condition, which, as the same helper in the waitlist tests
        // notes, lets debounced click listeners take the next click.
        TestApp.waitUntil("the click", () -> true);
    }

    private static void submit(Activity form) {
        // Fires the form's submit item through the toolbar menu rather than a view click, since
        // submit lives in the action bar.
        TestApp.menu(form, R.id.action_submit);
    }

    /** Adds one person of the category shown in the given row and answers the required question, then taps Done. */
    private static void addPersonAndFinish(CreateBookingItemActivity form, int row, String answer) {
        ViewGroup persons = form.findViewById(R.id.person_categories_layout);
        // The person categories arrive after the item screen loads, so this waits until the
        // requested row exists and its plus button is enabled; tapping earlier would hit a missing
        // or disabled button.
        TestApp.waitUntil("the persons", () -> persons.getChildCount() > row && persons.getChildAt(row).findViewById(R.id.btn_plus).isEnabled());
        TextView subtotal = form.findViewById(R.id.txt_subtotal);
        // Captures the subtotal text so the next wait can tell when the price recalculation after
        // the plus tap has landed; waiting for any change rather than a value keeps the helper
        // independent of prices.
        String before = subtotal.getText().toString();
        persons.getChildAt(row).findViewById(R.id.btn_plus).performClick();
        TestApp.waitUntil("the new subtotal", () -> !before.contentEquals(subtotal.getText()));
        ViewGroup questions = form.findViewById(R.id.questions_layout);
        ((TextView) questions.getChildAt(0).findViewById(R.id.note_value)).setText(answer);
        TestApp.menu(form, R.id.action_finish_booking);
        // Callers read the backend right after this returns, relying on the screen finishing only
        // once the item is saved.
        TestApp.waitUntil("the item screen to close", form::isFinishing);
    }

    private static void showsItems(ViewBookingActivity screen, int count) {
        // Requires both the counter text and the number of child rows to match, so a counter
        // updated before the list redraws, or the reverse, does not pass early.
        TestApp.waitUntil(count + " items", () -> screen.txtBookingItemsCounter.getText().toString().equals(String.valueOf(count))
                && screen.layoutBookingItems.getChildCount() == count);
    }

    private static MaterialDialog dialog() {
        // Takes the most recently shown dialog, so it must be called right after the action that
        // opens it; if that action opened none, an older dialog would come back instead.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        // The cast fails with ClassCastException if the latest dialog is not a MaterialDialog.
        return (MaterialDialog) d;
    }

    /** Clicks the row of the dialog's list that shows the text. */
    private static void pick(MaterialDialog dialog, String text) {
        // Searches the dialog's whole window for a view carrying this text, so it works whatever
        // list widget the dialog uses.
        TestApp.click(TestApp.await(dialog.getWindow().getDecorView(), text));
    }

    /** Opens the customer form and waits for the merchant's requirements, which mark the required fields. */
    private static EditCustomerInfoActivity customerForm(ViewBookingActivity screen) {
        click(screen, R.id.layout_customer_edit_detail);
        EditCustomerInfoActivity form = TestApp.next(screen, EditCustomerInfoActivity.class);
        EditText email = form.findViewById(R.id.txtEmail);
        // The e-mail hint is only set once the requirements arrive, so a non-null hint is the
        // signal that validation rules are in place before the caller edits fields.
        TestApp.waitUntil("the requirements", () -> email.getHint() != null);
        return form;
    }

    /** The screen after a reload, as the booking's next opening shows it. */
    private String reloaded(BookingApiModel booking) {
        // Opens the booking a second time through search and returns all of its visible text, so
        // assertions see what the backend returns rather than the first screen's state.
        return TestApp.text(open(booking));
    }

    @Test
    public void showsTheBooking() {
        BookingApiModel b = seeded("Haddad");
        ViewBookingActivity screen = open(b);
        String shown = TestApp.text(screen);
        assertEquals("Booking #" + b.bookingCode, TestApp.title(screen));
        assertEquals("Confirmed", screen.txtStatus.getText().toString());
        assertTrue(shown, shown.contains("Omar Haddad") && shown.contains("Harbor Kayak Tour") && shown.contains("Photo package"));
        // Total and balance are built from the seeded pricing fields, so the check follows any
        // change to seed prices; only the amount paid is a fixed figure, matching the single
        // payment that listsThePayments finds.
        assertEquals("$" + b.pricing.totalAmount, screen.txtSummaryTotal.getText().toString());
        assertEquals("$50.00", screen.txtSummaryAmountPaid.getText().toString());
        assertEquals("$" + b.pricing.balanceAmount, screen.txtSummaryBalance.getText().toString());
    }

    @Test
    public void confirmsThenCancels() {
        BookingApiModel b = seeded("Berg");
        ViewBookingActivity screen = open(b);
        // This seeded booking starts pending, which is what lets the status flow move it to
        // confirmed and then cancelled.
        assertEquals("Pending", screen.txtStatus.getText().toString());
        click(screen, R.id.layout_change_status);
        pick(dialog(), "Confirmed");
        // Waits on the backend's lowercase status first, then TestApp.loaded waits for the
        // screen's reload before the label is read.
        TestApp.waitUntil("confirmed", () -> "confirmed".equals(backend.booking(b.bookingID).status));
        TestApp.loaded(screen);
        assertEquals("Confirmed", screen.txtStatus.getText().toString());

        click(screen, R.id.txt_cancel_booking);
        // Cancelling asks for confirmation, and the positive button confirms it.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        TestApp.waitUntil("cancelled", () -> "cancelled".equals(backend.booking(b.bookingID).status));
        TestApp.loaded(screen);
        assertEquals("Cancelled", screen.txtStatus.getText().toString());
        // Once cancelled, the cancel link is hidden, so the action cannot be offered twice.
        assertEquals(View.GONE, screen.txtCancelBooking.getVisibility());
        // A fresh load still shows the status, proving it came from the backend and not only from
        // the screen's state.
        assertTrue(reloaded(b).contains("Cancelled"));
    }

    @Test
    public void editsTheCustomer() {
        // Makes the address part of the form required before the booking is opened, so the
        // requirements the form fetches include address, city and postal code.
        backend.customerInfo().address.merchantBookingForm = "required";
        BookingApiModel b = seeded("Haddad");
        ViewBookingActivity screen = open(b);
        EditCustomerInfoActivity form = customerForm(screen);
        EditText first = form.findViewById(R.id.txtFirstName);
        EditText country = form.findViewById(R.id.txtCountry);
        // A blank first name counts as missing, and a country name that is not recognised is
        // reported as "Country is required", as the expected message shows.
        first.setText(" ");
        country.setText("Atlantis");
        submit(form);
        String errors = dialog().getContentView().getText().toString();
        // All errors come in one dialog, one per line, in the form's field order.
        assertEquals("First name is required\nCountry is required\nAddress is required\nCity is required\nPostal code is required", errors);
        // Dismisses the error dialog; the form stays open so the fields can be corrected.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();

        first.setText("Omari");
        country.setText("Canada");
        ((EditText) form.findViewById(R.id.customer_info_address1)).setText("1 Bay St");
        ((EditText) form.findViewById(R.id.customer_info_city)).setText("Toronto");
        ((EditText) form.findViewById(R.id.txtPostalCode)).setText("M5J 2N8");
        submit(form);
        TestApp.waitUntil("the form to close", form::isFinishing);
        assertEquals("Omari", backend.booking(b.bookingID).customer.firstName);
        // The typed country name is stored along with a code derived from it: "Canada" becomes
        // "CA".
        assertEquals("CA", backend.booking(b.bookingID).customer.countryCode);
        TestApp.waitUntil("the reload", () -> screen.txtBookingName.getText().toString().equals("Omari Haddad"));

        // Reopened, the form shows the stored country, and a save of another field keeps it.
        EditCustomerInfoActivity again = customerForm(screen);
        assertEquals("Canada", ((EditText) again.findViewById(R.id.txtCountry)).getText().toString());
        ((EditText) again.findViewById(R.id.txtPhone)).setText("+1 555 0999");
        submit(again);
        TestApp.waitUntil("the form to close", again::isFinishing);
        assertEquals("+1 555 0999", backend.booking(b.bookingID).customer.phoneNumber);
        assertEquals("Canada", backend.booking(b.bookingID).customer.country);
        assertEquals("CA", backend.booking(b.bookingID).customer.countryCode);
    }

    @Test
    public void savesTheCustomerAnyway() {
        BookingApiModel b = seeded("Haddad");
        ViewBookingActivity screen = open(b);
        EditCustomerInfoActivity form = customerForm(screen);
        EditText email = form.findViewById(R.id.txtEmail);
        // E-mail is required even without the booking-form setting used in editsTheCustomer, so
        // emptying it is enough to trigger the error.
        email.setText("");
        submit(form);
        assertEquals("E-mail is required", dialog().getContentView().getText().toString());
        // The failed field also takes the input focus.
        assertTrue(email.hasFocus());
        // The negative button saves despite the missing field, which is why the form closes and
        // the stored address is empty.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        TestApp.waitUntil("the form to close", form::isFinishing);
        assertEquals("", backend.booking(b.bookingID).customer.emailAddress);
        // An empty address hides the e-mail row on the booking screen after its reload.
        TestApp.waitUntil("the reload", () -> screen.txtCustomerEmail.getVisibility() == View.GONE);
    }

    @Test
    public void viewerCannotChangeTheBooking() {
        // Signs in again over setUp's default user, this time with an account that may only view.
        TestApp.signIn("viewer@example.com", "viewer12345");
        ViewBookingActivity screen = open(seeded("Haddad"));
        assertEquals(View.GONE, screen.txtCancelBooking.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.childEventHomeBookingAdd).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.view_booking_make_payment).getVisibility());
        assertFalse(screen.txtCustomerComments.isEnabled());
        click(screen, R.id.layout_change_status);
        // With view-only rights the status row opens no dialog at all, so null is asserted here
        // instead of calling dialog(), which would fail.
        assertNull(ShadowDialog.getLatestDialog());
        EditCustomerInfoActivity form = customerForm(screen);
        // The customer form still opens for viewing, but its submit item is hidden and its fields
        // are disabled.
        assertFalse(TestApp.toolbar(form).getMenu().findItem(R.id.action_submit).isVisible());
        assertFalse(form.findViewById(R.id.txtFirstName).isEnabled());
    }

    @Test
    public void callsAndMailsTheCustomer() {
        ViewBookingActivity screen = open(seeded("Haddad"));
        click(screen, R.id.txt_customer_phone_number);
        // Robolectric records started activities instead of launching them; the next recorded
        // intent is the dial request, whose tel: URI keeps the number as shown, spaces included.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+1 555 0201", call.getData().toString());
        click(screen, R.id.txt_customer_email);
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:omar.haddad@mail.example", mail.getData().toString());
    }

    @Test
    public void savesCommentsAndNotes() {
        BookingApiModel b = seeded("Haddad");
        ViewBookingActivity screen = open(b);
        // Save stays disabled until the comment text changes.
        assertFalse(screen.btnSaveComment.isEnabled());
        screen.txtCustomerComments.setText("Two kayaks, one paddle spare.");
        click(screen, R.id.btn_save_comment);
        // Comments and office notes have separate save buttons, each saving its own field.
        TestApp.waitUntil("the comment saved", () -> "Two kayaks, one paddle spare.".equals(backend.booking(b.bookingID).comments));
        screen.txtCustomerNotes.setText("Paid the rest at the desk.");
        click(screen, R.id.btn_save_notes);
        // Also rechecks the comment, to show that saving the notes does not overwrite it.
        TestApp.waitUntil("both saved", () -> "Paid the rest at the desk.".equals(backend.booking(b.bookingID).officeNotes)
                && "Two kayaks, one paddle spare.".equals(backend.booking(b.bookingID).comments));
        String shown = reloaded(b);
        assertTrue(shown, shown.contains("Two kayaks, one paddle spare.") && shown.contains("Paid the rest at the desk."));
    }

    @Test
    public void addsEditsAndRemovesItems() {
        BookingApiModel b = seeded("Haddad");
        ViewBookingActivity screen = open(b);
        click(screen, R.id.layout_add_new_booking_item);
        ProductsActivity products = TestApp.next(screen, ProductsActivity.class);
        // Picks the product in the catalogue by its shown name, then adds one person of the first
        // category and answers the required question.
        TestApp.click(TestApp.await(products.findViewById(R.id.recycler_list), "Harbor Kayak Tour"));
        addPersonAndFinish(TestApp.next(products, CreateBookingItemActivity.class), 0, "None");
        // The new item is appended after the seeded one, so it sits at index 1, with one person in
        // category 0.
        assertEquals(2, backend.booking(b.bookingID).bookingItems.size());
        assertEquals(Integer.valueOf(1), backend.booking(b.bookingID).bookingItems.get(1).noPersons.get(0));
        showsItems(screen, 2);

        // Tapping an existing row reopens the item screen for that item; adding one person in row
        // 1 brings the first two category counts to 2 and 1.
        screen.layoutBookingItems.getChildAt(0).performClick();
        addPersonAndFinish(TestApp.next(screen, CreateBookingItemActivity.class), 1, "Asthma");
        BookingApiModel edited = backend.booking(b.bookingID);
        assertEquals(Arrays.asList(2, 1), edited.bookingItems.get(0).noPersons.subList(0, 2));
        assertEquals("Asthma", edited.bookingItems.get(0).questionsAnswers.get(0).answer);
        // The row summary lists the category counts by name, here as "2 Adult, 1 Child".
        TestApp.waitUntil("the edited item", () -> TestApp.text(screen).contains("2 Adult, 1 Child"));

        screen.layoutBookingItems.getChildAt(1).performClick();
        CreateBookingItemActivity item = TestApp.next(screen, CreateBookingItemActivity.class);
        // On an existing item, cancel offers to remove it; confirming deletes the item and closes
        // the screen.
        click(item, R.id.txt_cancel);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        TestApp.waitUntil("the item screen to close", item::isFinishing);
        assertEquals(1, backend.booking(b.bookingID).bookingItems.size());
        showsItems(screen, 1);
        // The shown total is compared with the backend's total after the removal, so a stale
        // summary would fail.
        assertEquals("$" + backend.booking(b.bookingID).pricing.totalAmount, screen.txtSummaryTotal.getText().toString());
    }

    @Test
    public void checksInTheWholeItem() {
        BookingApiModel b = seeded("Berg");
        ViewBookingActivity screen = open(b);
        // The check-in row belongs to the first item of this seeded booking, whose four persons
        // start with none checked in.
        View row = screen.layoutBookingItems.getChildAt(0).findViewById(R.id.booking_item_layout_check_in);
        assertTrue(TestApp.text(screen).contains("0/4 checked in"));
        row.performClick();
        // One confirmation checks in every person of the item, taking the count from 0 to 4.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        TestApp.waitUntil("checked in", () -> backend.booking(b.bookingID).bookingItems.get(0).noPersonsCheckedIn == 4);
        TestApp.waitUntil("the reload", () -> TestApp.text(screen).contains("4/4 checked in"));
    }

    @Test
    public void changesTheAgent() {
        BookingApiModel b = seeded("Haddad");
        ViewBookingActivity screen = open(b);
        click(screen, R.id.layout_agent);
        ChangeAgentActivity form = TestApp.next(screen, ChangeAgentActivity.class);
        EditText agent = form.findViewById(R.id.txtAgentCode);
        // The form opens prefilled with the booking's current agent code.
        assertEquals("HARBOR", agent.getText().toString());
        agent.setText("DESK-7");
        submit(form);
        TestApp.waitUntil("the form to close", form::isFinishing);
        assertEquals("DESK-7", backend.booking(b.bookingID).agentCode);
        TestApp.waitUntil("the reload", () -> screen.txtAgentCode.getText().toString().equals("DESK-7"));
    }

    @Test
    public void listsThePayments() {
        ViewBookingActivity screen = open(seeded("Haddad"));
        click(screen, R.id.layout_payment_history);
        PaymentHistoryActivity history = TestApp.next(screen, PaymentHistoryActivity.class);
        ListView list = history.findViewById(R.id.list_payment_history);
        // The single seeded payment gives exactly one adapter row, whose text joins the amount
        // with type, method and state.
        assertEquals(1, list.getAdapter().getCount());
        String row = TestApp.text(history);
        assertTrue(row, row.contains("$50.00") && row.contains("Payment, Credit card, Approved"));
    }
}
