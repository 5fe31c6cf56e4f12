package com.belretor.advance.feature.view_booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.feature.bookings.search_bookings.SearchBookingResultActivity;
import com.belretor.advance.feature.view_booking.agent.ChangeAgentActivity;
import com.belretor.advance.feature.view_booking.customer.EditCustomerInfoActivity;
import com.belretor.advance.feature.view_booking.payment_history.PaymentHistoryActivity;
import com.belretor.advance.testsupport.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Jobs J16-J20, J23, J28, J29: a booking opened from the search results, viewed and edited against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViewBookingTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        backend = TestApp.startBackend();
        TestApp.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The seeded booking of the customer with this last name, as the stand-in shows it. */
    private BookingApiModel seeded(String lastName) {
        for (BookingApiModel b : backend.bookings()) {
            if (b.customer.lastName.equals(lastName)) {
                return b;
            }
        }
        throw new AssertionError(lastName);
    }

    /** Searches for the booking code and opens the result, as the user does from the dashboard's search. */
    private ViewBookingActivity open(BookingApiModel booking) {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, booking.bookingCode);
        SearchBookingResultActivity results = Robolectric.buildActivity(SearchBookingResultActivity.class, search).setup().get();
        RecyclerView list = results.findViewById(R.id.result_list);
        TestApp.waitUntil("search results", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        ViewBookingActivity screen = TestApp.next(results, ViewBookingActivity.class);
        loaded(screen);
        return screen;
    }

    private static void loaded(ViewBookingActivity screen) {
        TestApp.waitUntil("the booking", () -> screen.layoutBookingInfo.getVisibility() == View.VISIBLE
                && screen.loadingProgress.getVisibility() == View.GONE && screen.txtSummaryTotal.length() > 0);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        TestApp.waitUntil("the click", () -> true);
    }

    private static void submit(Activity form) {
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_submit, 0);
    }

    private static MaterialDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        return (MaterialDialog) d;
    }

    /** Clicks the row of the dialog's list that shows the text. */
    private static void pick(MaterialDialog dialog, String text) {
        TestApp.waitUntil("the list", () -> find(dialog.getWindow().getDecorView(), text) != null);
        View row = find(dialog.getWindow().getDecorView(), text);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The screen after a reload, as the booking's next opening shows it. */
    private String reloaded(BookingApiModel booking) {
        return TestApp.text(open(booking));
    }

    @Test
    public void showsTheBooking() {
        BookingApiModel b = seeded("Haddad");
        ViewBookingActivity screen = open(b);
        String shown = TestApp.text(screen);
        assertEquals("Booking #" + b.bookingCode, ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Confirmed", screen.txtStatus.getText().toString());
        assertTrue(shown, shown.contains("Omar Haddad") && shown.contains("Harbor Kayak Tour") && shown.contains("Photo package"));
        assertEquals("$" + b.pricing.totalAmount, screen.txtSummaryTotal.getText().toString());
        assertEquals("$50.00", screen.txtSummaryAmountPaid.getText().toString());
        assertEquals("$" + b.pricing.balanceAmount, screen.txtSummaryBalance.getText().toString());
    }

    @Test
    public void confirmsThenCancels() {
        BookingApiModel b = seeded("Berg");
        ViewBookingActivity screen = open(b);
        assertEquals("Pending", screen.txtStatus.getText().toString());
        click(screen, R.id.layout_change_status);
        pick(dialog(), "Confirmed");
        TestApp.waitUntil("confirmed", () -> "confirmed".equals(backend.booking(b.bookingID).status));
        loaded(screen);
        assertEquals("Confirmed", screen.txtStatus.getText().toString());

        click(screen, R.id.txt_cancel_booking);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        TestApp.waitUntil("cancelled", () -> "cancelled".equals(backend.booking(b.bookingID).status));
        loaded(screen);
        assertEquals("Cancelled", screen.txtStatus.getText().toString());
        assertEquals(View.GONE, screen.txtCancelBooking.getVisibility());
        assertTrue(reloaded(b).contains("Cancelled"));
    }

    @Test
    public void editsTheCustomer() {
        backend.customerInfo().address.merchantBookingForm = "required";
        BookingApiModel b = seeded("Haddad");
        ViewBookingActivity screen = open(b);
        click(screen, R.id.layout_customer_edit_detail);
        EditCustomerInfoActivity form = TestApp.next(screen, EditCustomerInfoActivity.class);
        EditText first = form.findViewById(R.id.txtFirstName);
        EditText country = form.findViewById(R.id.txtCountry);
        TestApp.waitUntil("the requirements", () -> country.getHint() != null);
        first.setText(" ");
        country.setText("Atlantis");
        submit(form);
        String errors = dialog().getContentView().getText().toString();
        assertEquals("First name is required\nCountry is required\nAddress is required\nCity is required\nPostal code is required", errors);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();

        first.setText("Omari");
        country.setText("Canada");
        ((EditText) form.findViewById(R.id.customer_info_address1)).setText("1 Bay St");
        ((EditText) form.findViewById(R.id.customer_info_city)).setText("Toronto");
        ((EditText) form.findViewById(R.id.txtPostalCode)).setText("M5J 2N8");
        submit(form);
        TestApp.waitUntil("the form to close", form::isFinishing);
        assertEquals("Omari", backend.booking(b.bookingID).customer.firstName);
        assertEquals("CA", backend.booking(b.bookingID).customer.countryCode);
        TestApp.waitUntil("the reload", () -> screen.txtBookingName.getText().toString().equals("Omari Haddad"));
    }

    @Test
    public void callsAndMailsTheCustomer() {
        ViewBookingActivity screen = open(seeded("Haddad"));
        click(screen, R.id.txt_customer_phone_number);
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
        assertFalse(screen.btnSaveComment.isEnabled());
        screen.txtCustomerComments.setText("Two kayaks, one paddle spare.");
        click(screen, R.id.btn_save_comment);
        screen.txtCustomerNotes.setText("Paid the rest at the desk.");
        click(screen, R.id.btn_save_notes);
        TestApp.waitUntil("both saved", () -> "Paid the rest at the desk.".equals(backend.booking(b.bookingID).officeNotes)
                && "Two kayaks, one paddle spare.".equals(backend.booking(b.bookingID).comments));
        String shown = reloaded(b);
        assertTrue(shown, shown.contains("Two kayaks, one paddle spare.") && shown.contains("Paid the rest at the desk."));
    }

    @Test
    public void checksInTheWholeItem() {
        BookingApiModel b = seeded("Berg");
        ViewBookingActivity screen = open(b);
        View row = screen.layoutBookingItems.getChildAt(0).findViewById(R.id.booking_item_layout_check_in);
        assertTrue(TestApp.text(screen).contains("0/4 checked in"));
        row.performClick();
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
        assertEquals("agent@harbor.example", agent.getText().toString());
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
        assertEquals(1, list.getAdapter().getCount());
        String row = TestApp.text(history);
        assertTrue(row, row.contains("$50.00") && row.contains("Payment, Credit card, Approved"));
    }
}
