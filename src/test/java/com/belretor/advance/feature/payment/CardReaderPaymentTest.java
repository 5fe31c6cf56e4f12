/*
 * Pays a seeded booking by card through the payment screens, a software card reader and the
 * BackendServer's gateway, then checks the screen shown, the recorded gateway charge and the
 * booking's balance. openReaderScreen walks from the booking to the reader screen and waits until
 * the reader reports connected. dip or a swipe then supplies the card data, and result waits for
 * the screen the reader screen starts. Reader timers run on the main looper, so run advances its
 * clock in small steps with short real sleeps until a condition holds or 20 seconds pass.
 */
package com.belretor.advance.feature.payment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.belretor.advance.R;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.feature.payment.credit_card.CreditCardActivity;
import com.belretor.advance.feature.payment.payment_successful.PaymentSuccessActivity;
import com.belretor.advance.feature.payment.payment_unsuccessful.PaymentUnsuccessfulActivity;
import com.belretor.advance.feature.payment.select_payment.PaymentActivity;
import com.belretor.advance.feature.signature.SignatureActivity;
import com.belretor.advance.testsupport.TestApp;
import com.ralnenor.CardReader;
import com.ralnenor.CardReader2;
import com.ralnenor.models.Reader;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Card payments through the audio-jack card reader stand-in and the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderPaymentTest {
    private BackendServer backend;
    private Application app;
    private BookingApiModel booking;

    @Before
    public void setUp() {
        backend = TestApp.startBackend();
        TestApp.signIn();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the reader screen does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE);
        // Clears reader state left by an earlier test before a reader is plugged in.
        Reader.tearDown();
        // A booking taken from the seeded data by its customer's name; its balance starts at
        // 77.74, as the declined tests show.
        booking = TestApp.seeded(backend, "Haddad");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs the main looper with its clock moving (the reader's timers) until the condition holds. */
    private static void run(String what, BooleanSupplier condition) {
        // A wall-clock deadline, since looper time alone would let the loop spin forever if the
        // condition never holds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Each pass moves looper time 10 ms, firing due timers, then sleeps 2 ms of real time
            // so work on other threads can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private String balance() {
        // Read from the backend's copy of the booking, not from any screen, as a plain decimal
        // string such as 65.24.
        return backend.booking(booking.bookingID).pricing.balanceAmount.toPlainString();
    }

    /** From the booking's make-payment with the card type chosen (and an amount typed, if given) to the reader screen. */
    private CreditCardActivity openReaderScreen(String amount) {
        // Reuses PaymentTest's helpers to open the booking and then its payment screen.
        PaymentActivity payment = PaymentTest.payScreen(PaymentTest.open(booking));
        payment.findViewById(R.id.credit).performClick();
        // Without an amount the field keeps its prefilled value, which the signature test shows to
        // be the whole balance.
        if (amount != null) ((EditText) payment.findViewById(R.id.total)).setText(amount);
        TestApp.menu(payment, R.id.action_credit);
        // The reader screen opens with a dialog, which is accepted next, before waiting for the
        // connection.
        CreditCardActivity card = TestApp.next(payment, CreditCardActivity.class);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TextView status = card.findViewById(R.id.reader_connected_status);
        run("the reader to connect", () -> status.getText().toString().equals(app.getString(R.string.connected)));
        return card;
    }

    /** Dips the chip card and takes it out when the reader asks for it. */
    private void dip(CreditCardActivity card) {
        TextView progress = card.findViewById(R.id.progress_text);
        CardReader.insertCard("4111111111111111", "2512", "DOE/JOHN");
        // Waits for the reader to ask for removal before taking the card out.
        run("remove card", () -> progress.getText().toString().equals("Remove card"));
        CardReader.removeCard();
        // Three seconds of looper time let the reader finish its work after the card is out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static <T extends Activity> T result(Activity from, Class<T> expected) {
        // Waits until any screen has been started, then checks through TestApp.next that it is the
        // expected one.
        run(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return TestApp.next(from, expected);
    }

    @Test
    public void approvedDipPaysTheBooking() {
        CardReader.plugIn(app);
        // $12.50 off the 77.74 balance leaves the 65.24 asserted below.
        CreditCardActivity card = openReaderScreen("$12.50");
        // pulled out and plugged in again, the reader connects anew
        TextView status = card.findViewById(R.id.reader_connected_status);
        CardReader.unplug(app);
        // Unplugging must first drop the connected status before the replug is tested.
        run("the reader to go", () -> !status.getText().toString().equals(app.getString(R.string.connected)));
        CardReader.plugIn(app);
        run("the reader to connect again", () -> status.getText().toString().equals(app.getString(R.string.connected)));
        dip(card);
        PaymentSuccessActivity success = result(card, PaymentSuccessActivity.class);
        assertEquals("$12.50 card payment received", TestApp.title(success));
        assertEquals("65.24", balance());
        JsonObject charge = backend.gatewayCharges().get(0);
        // The gateway charge records how the card was read and carries the booking's code as
        // orderID.
        assertEquals("dipped", charge.getAsJsonObject("metadata").get("transaction_method").getAsString());
        assertEquals(booking.bookingCode, charge.getAsJsonObject("metadata").get("orderID").getAsString());
        assertTrue(charge.get("confirmed").getAsBoolean());
    }

    @Test
    public void declinedDipShowsDeclinedAndLeavesTheBalance() {
        CardReader.plugIn(app);
        // The gateway declines this $12.13 charge, so no result screen starts and the balance
        // stays 77.74.
        CreditCardActivity card = openReaderScreen("$12.13");
        dip(card);
        TextView status = card.findViewById(R.id.reader_connected_status);
        run("declined", () -> status.getText().toString().equals("Declined"));
        assertNull(shadowOf(card).getNextStartedActivity());
        assertEquals("declined", backend.gatewayCharges().get(0).get("status").getAsString());
        assertEquals("77.74", balance());
    }

    @Test
    public void signatureAskedForByTheGatewayIsCapturedAndSent() {
        CardReader.plugIn(app);
        // No amount typed, so the full 77.74 is charged and the balance ends at 0.00.
        CreditCardActivity card = openReaderScreen(null);
        dip(card);
        // For this charge the gateway asks for a signature, so the reader screen starts the
        // signature screen.
        SignatureActivity signature = result(card, SignatureActivity.class);
        View pad = signature.findViewById(R.id.capture_signature);
        // A down, a move and an up event draw one stroke, so the pad holds a signature when it is
        // saved.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 20, 0));
        signature.findViewById(R.id.fab).performClick();
        assertTrue(signature.isFinishing());
        // Hands the signature screen's result back to the reader screen, which Robolectric does
        // not do by itself.
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent,
                shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
        assertEquals("$77.74 card payment received", TestApp.title(TestApp.next(card, PaymentSuccessActivity.class)));
        // The signature reaches the gateway after the success screen shows, so the test polls for
        // it.
        run("the signature at the gateway", () -> backend.gatewayCharges().get(0).has("signature_bytes"));
        assertEquals("0.00", balance());
    }

    @Test
    public void swipedCardIsCharged() {
        // CardReader2 is a swiping reader; the same screens and gateway handle it.
        CardReader2.plugIn(app);
        CreditCardActivity card = openReaderScreen("$20.00");
        // A swipe supplies number, expiry, name and a three-digit code in one step, with no remove
        // step.
        CardReader2.swipeCard("5555555555554444", "2612", "ROE/RITA", "101");
        assertEquals("$20.00 card payment received", TestApp.title(result(card, PaymentSuccessActivity.class)));
        assertEquals("swiped", backend.gatewayCharges().get(0).getAsJsonObject("metadata").get("transaction_method").getAsString());
        // $20.00 off 77.74 leaves 57.74.
        assertEquals("57.74", balance());
    }

    @Test
    public void declinedSwipeShowsTheGatewaysMessage() {
        CardReader2.plugIn(app);
        CreditCardActivity card = openReaderScreen("$20.13");
        CardReader2.swipeCard("5555555555554444", "2612", "ROE/RITA", "101");
        // A declined swipe, unlike the declined dip above, starts the unsuccessful screen with the
        // gateway's message.
        PaymentUnsuccessfulActivity failed = result(card, PaymentUnsuccessfulActivity.class);
        assertTrue(TestApp.text(failed).contains("Card declined"));
        assertEquals("77.74", balance());
    }
}
