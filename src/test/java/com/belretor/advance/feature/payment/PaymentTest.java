/*
 * Robolectric tests that take cash, check, card and refund payments for seeded bookings through
 * the booking, payment and result screens. Each test checks both the screens and the booking the
 * BackendServer holds. Each test gets a fresh server and a signed-in app in setUp, and tearDown
 * stops it. The helpers chain screens in the order the app opens them: open reaches the booking
 * view, payScreen or cardScreen reaches the payment form, and result waits for the server's answer
 * to start a success or failure screen. Balances are read two ways: as plain decimals from the
 * server, and as dollar text on the booking view once it reloads.
 */
package com.belretor.advance.feature.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.feature.payment.credit_card.CreditCardActivity;
import com.belretor.advance.feature.payment.manual_credit_card.ManualEntryActivity;
import com.belretor.advance.feature.payment.payment_successful.PaymentSuccessActivity;
import com.belretor.advance.feature.payment.payment_unsuccessful.PaymentUnsuccessfulActivity;
import com.belretor.advance.feature.payment.select_payment.PaymentActivity;
import com.belretor.advance.feature.view_booking.ViewBookingActivity;
import com.belretor.advance.testsupport.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Payments and refunds from a booking's screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Started fresh for each test; every balance and payment assertion reads from it.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestApp.startBackend();
        TestApp.signIn();
    }

    @After
    public void tearDown() {
        // Stopping it here keeps one test's payments out of the next, since setUp starts a new
        // server each time.
        backend.stop();
    }

    /**
     * Bookings are picked by customer last name: the tests expect "Haddad" to start with a balance
     * of 77.74 and "Rossi" with -63.00, an amount owed back.
     */
    private BookingApiModel seeded(String lastName) {
        return TestApp.seeded(backend, lastName);
    }

    private String balance(BookingApiModel b) {
        // Reads the server's record, not the screen; toPlainString gives plain decimals such as
        // "57.74" with no dollar sign or exponent, which is why the asserts on it have no "$".
        return backend.booking(b.bookingID).pricing.balanceAmount.toPlainString();
    }

    /** Opens the booking from the dashboard's search. */
    static ViewBookingActivity open(BookingApiModel b) {
        return TestApp.openFromSearch(b.bookingCode);
    }

    private static void waitForBalance(ViewBookingActivity view, String balance) {
        // The label and the dollar amount sit on consecutive lines of the screen text, so "$57.74"
        // matches only after the view has reloaded following a payment.
        TestApp.waitUntil("balance " + balance, () -> TestApp.text(view).contains("Balance\n" + balance));
    }

    static PaymentActivity payScreen(ViewBookingActivity view) {
        // Clicking the make-payment row is what starts PaymentActivity; TestApp.next hands back
        // the activity that was started.
        view.findViewById(R.id.layout_make_payment).performClick();
        return TestApp.next(view, PaymentActivity.class);
    }

    /** The result screen the given one starts once the server has answered. */
    private static <T extends Activity> T result(Activity from, Class<T> expected) {
        // Another activity is started only once the payment request has answered, so calling
        // TestApp.next before this wait would find nothing started.
        TestApp.waitUntil(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return TestApp.next(from, expected);
    }

    /**
     * Runs one cash or check payment. type is the radio button id, amount replaces the prefilled
     * total unless it is null, and confirm is the exact confirmation text expected. The payment
     * screen must be finishing once the success screen appears.
     */
    private static PaymentSuccessActivity payCashOrCheck(ViewBookingActivity view, int type, String amount, String confirm) {
        PaymentActivity pay = payScreen(view);
        pay.findViewById(type).performClick();
        // A null amount keeps the prefilled total, which is the whole balance, as the $57.74 check
        // payment below shows.
        if (amount != null) ((EditText) pay.findViewById(R.id.total)).setText(amount);
        TestApp.menu(pay, R.id.action_continue);
        // The latest dialog is the confirmation that Continue opens; its text is compared before
        // OK is pressed.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(confirm, dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        PaymentSuccessActivity done = result(pay, PaymentSuccessActivity.class);
        assertTrue(pay.isFinishing());
        return done;
    }

    @Test
    public void cashThenCheckPaymentLowerTheBalance() {
        BookingApiModel b = seeded("Haddad");
        assertEquals("77.74", balance(b));
        ViewBookingActivity view = open(b);

        // Paying $20.00 of 77.74 leaves 57.74 on the server.
        PaymentSuccessActivity done = payCashOrCheck(view, R.id.cash, "$20.00", "Take a cash payment of $20.00?");
        assertEquals("$20.00 cash payment received", TestApp.title(done));
        assertEquals("57.74", balance(b));
        // Back from the success screen returns to the booking view, which must reload before it
        // shows the new balance.
        done.onBackPressed();
        waitForBalance(view, "$57.74");

        // No amount is typed, so the check covers the whole remaining $57.74 and the balance drops
        // to 0.00.
        done = payCashOrCheck(view, R.id.check, null, "Take a check payment of $57.74?");
        assertEquals("$57.74 check payment received", TestApp.title(done));
        assertTrue(TestApp.text(done).contains("The payment was successful"));
        assertEquals("0.00", balance(b));
        done.onBackPressed();
        assertTrue(done.isFinishing());
        waitForBalance(view, "$0.00");
        // With nothing owed, the make-payment section is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.view_booking_make_payment).getVisibility());
    }

    @Test
    public void amountAboveTheBalanceShowsTheFailureScreenOverThePaymentScreen() {
        BookingApiModel b = seeded("Haddad");
        // The test then types $100.00, which is more than the 77.74 balance, so the server refuses
        // it.
        PaymentActivity pay = payScreen(open(b));
        pay.findViewById(R.id.cash).performClick();
        ((EditText) pay.findViewById(R.id.total)).setText("$100.00");
        TestApp.menu(pay, R.id.action_continue);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The failure screen starts over the payment screen, which stays open so the amount can be
        // corrected; the server balance is unchanged.
        PaymentUnsuccessfulActivity failed = result(pay, PaymentUnsuccessfulActivity.class);
        assertEquals("Authorisation of $100.00 failed", TestApp.title(failed));
        assertTrue(TestApp.text(failed).contains("Amount exceeds the balance due"));
        assertFalse(pay.isFinishing());
        assertEquals("77.74", balance(b));
    }

    @Test
    public void refundFromTheRefundRow() {
        BookingApiModel b = seeded("Rossi");
        // A negative balance is what the refund row on the booking view is clicked for below.
        assertEquals("-63.00", balance(b));
        ViewBookingActivity view = open(b);
        view.findViewById(R.id.txt_refund).performClick();
        PaymentActivity pay = TestApp.next(view, PaymentActivity.class);
        assertEquals("Refund", TestApp.title(pay));
        pay.findViewById(R.id.cash).performClick();
        // Choosing cash prefills the balance as a positive amount: -63.00 becomes $63.00.
        assertEquals("$63.00", ((EditText) pay.findViewById(R.id.total)).getText().toString());
        // Unlike a payment, no confirmation dialog is accepted here; Continue leads straight to
        // the result.
        TestApp.menu(pay, R.id.action_continue);
        PaymentSuccessActivity done = result(pay, PaymentSuccessActivity.class);
        assertEquals("$63.00 cash payment received", TestApp.title(done));
        assertTrue(TestApp.text(done).contains("The refund was successful"));
        assertEquals("0.00", balance(b));
        // The done action finishes the payment screen left under the success screen.
        TestApp.menu(done, R.id.action_done_payment);
        assertTrue(pay.isFinishing());
        waitForBalance(view, "$0.00");
        // Once the balance is zero, the refund row is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.txt_refund).getVisibility());
    }

    /**
     * Reaches the card screen for the full balance and answers its permission request, leaving the
     * card-on-file dialog showing for the caller.
     */
    private static CreditCardActivity cardScreen(ViewBookingActivity view) {
        PaymentActivity pay = payScreen(view);
        TestApp.menu(pay, R.id.action_credit);
        CreditCardActivity card = TestApp.next(pay, CreditCardActivity.class);
        assertEquals("Charge $77.74", TestApp.title(card));
        // The card reader asks for the microphone; these jobs need no reader, so the user denies it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(card).getNextStartedActivity().getAction());
        // The last request holds the request code and permission names; answering with one denial
        // for each of the two requested permissions goes through the activity's own callback, as
        // the system would.
        ShadowActivity.PermissionsRequest ask = shadowOf(card).getLastRequestedPermission();
        card.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        return card;
    }

    @Test
    public void payWithTheCardOnFile() {
        BookingApiModel b = seeded("Haddad");
        ViewBookingActivity view = open(b);
        CreditCardActivity card = cardScreen(view);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The texts are the title, two list items and the two buttons, so list position 1 is the
        // saved card ending in 1111.
        assertEquals("[Use the card on file?, Use a new card once, Card on file XXXXXXXXXXXX1111, Cancel, OK]",
                TestApp.texts(dialog.getWindow().getDecorView()).toString());
        // The saved-card row is selected before OK, so the charge uses that card.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        PaymentSuccessActivity done = result(card, PaymentSuccessActivity.class);
        assertEquals("$77.74 card payment received", TestApp.title(done));
        assertEquals("0.00", balance(b));
        // The new payment is the booking's entry at index 1, and it keeps only the masked card
        // number.
        assertEquals("XXXXXXXXXXXX1111", backend.booking(b.bookingID).payments.get(1).cardNumber);
        done.onBackPressed();
        waitForBalance(view, "$0.00");
    }

    @Test
    public void manualCardIsChargeableOnceEveryFieldPassesAndDeclinedByTheGateway() {
        BookingApiModel b = seeded("Haddad");
        ViewBookingActivity view = open(b);
        CreditCardActivity card = cardScreen(view);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Pressing OK without choosing the saved card leaves the card screen open, so its manual
        // entry button can be used.
        assertFalse(card.isFinishing());
        card.findViewById(R.id.fab_manual_entry).performClick();
        ManualEntryActivity manual = TestApp.next(card, ManualEntryActivity.class);
        // The name is prefilled from the booking's customer.
        assertEquals("Omar Haddad", ((EditText) manual.findViewById(R.id.full_name)).getText().toString());

        MenuItem charge = TestApp.toolbar(manual).getMenu().findItem(R.id.action_charge);
        EditText number = manual.findViewById(R.id.cc_number);
        // cvv and postal_code appear twice: the shorter first value must still leave Charge
        // disabled, and the second completes the field. Each row of typed pairs what is set with
        // what the field then shows, which checks the formatting too, e.g. "1240" shown as
        // "12/40".
        int[] ids = {R.id.cc_number, R.id.exp_date, R.id.cvv, R.id.cvv, R.id.postal_code, R.id.postal_code};
        String[][] typed = {{"4111111111111112", "4111-1111-1111-1112"}, {"1240", "12/40"},
                {"12", "12"}, {"123", "123"}, {"94", "94"}, {"94107", "94107"}};
        for (int i = 0; i < ids.length; i++) {
            // Charge is checked before each field is set, so it may only turn on after the last
            // value, the full postal code.
            assertFalse(typed[i][0], charge.isEnabled());
            EditText field = manual.findViewById(ids[i]);
            field.setText(typed[i][0]);
            assertEquals(typed[i][1], field.getText().toString());
        }
        assertTrue(charge.isEnabled());

        // The gateway declines this number; the failure screen says so, and the balance stays
        // 77.74.
        TestApp.menu(manual, R.id.action_charge);
        PaymentUnsuccessfulActivity failed = result(manual, PaymentUnsuccessfulActivity.class);
        assertEquals("Release of $77.74 failed", TestApp.title(failed));
        assertTrue(TestApp.text(failed).contains("Card declined: the card number is not valid"));
        assertEquals("77.74", balance(b));
        // Back from the failure leaves the manual form open with its entries, so only the number
        // needs changing before the second charge.
        failed.onBackPressed();
        assertFalse(manual.isFinishing());

        // The other fields keep the values set in the loop.
        number.setText("4242424242424242");
        TestApp.menu(manual, R.id.action_charge);
        PaymentSuccessActivity done = result(manual, PaymentSuccessActivity.class);
        // A successful charge closes the manual form and stores the card, masked, at index 1 of
        // the booking's cards on file.
        assertTrue(manual.isFinishing());
        assertEquals("0.00", balance(b));
        assertEquals("XXXXXXXXXXXX4242", backend.booking(b.bookingID).cardsOnFile.get(1).cardNumber);
        // Done on the success screen also finishes the card screen beneath it.
        TestApp.menu(done, R.id.action_done_payment);
        assertTrue(card.isFinishing());
        waitForBalance(view, "$0.00");
    }
}
