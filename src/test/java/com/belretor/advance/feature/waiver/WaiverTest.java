/*
 * Robolectric tests of the waiver flow against an in-process backend. The setup starts the
 * backend, signs in, opens the first booking from the dashboard, taps its waiver row and builds
 * the participant list from the intent that tap recorded. Each test opens a participant's waiver
 * with open(), which sends the list to the background; back() brings the list forward so it
 * reloads. Activities are built by hand from recorded intents, and results are handed back with
 * receiveResult. Every wait goes through TestApp.waitUntil, which idles the main looper until a
 * condition holds.
 */
package com.belretor.advance.feature.waiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belretor.advance.R;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.waiver.WaiverAcceptApiModel;
import com.belretor.advance.feature.bookings.BookingActivity;
import com.belretor.advance.feature.signature.SignatureActivity;
import com.belretor.advance.feature.view_booking.ViewBookingActivity;
import com.belretor.advance.testsupport.TestApp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/** A booking item's participants, reading a waiver and signing it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaiverTest {
    /**
     * Started fresh in each setup and stopped in tearDown; the error test stops it early so every
     * later load fails.
     */
    private BackendServer backend;
    /** Today's kayak booking: 2 adults and a child, participant 1 signed. */
    private BookingApiModel jane;
    /**
     * Stays alive behind the list, so the signing test can watch its counter change.
     */
    private ViewBookingActivity booking;
    /**
     * Kept as a controller so that open() and back() can drive the list's lifecycle.
     */
    private ActivityController<WaiverParticipantsActivity> participants;

    @Before
    public void openParticipantsFromTheBooking() {
        backend = TestApp.startBackend();
        TestApp.signIn();
        jane = backend.bookings().get(0);
        booking = TestApp.openFromDashboard(Robolectric.buildActivity(BookingActivity.class).setup().get(), 0);
        // The row text appears only once the booking has loaded; "1/3" is one signed participant
        // out of three.
        TestApp.waitUntil("the waiver row", () -> TestApp.text(booking).contains("1/3 waivers signed"));
        booking.findViewById(R.id.booking_item_layout_waiver).performClick();
        // Robolectric only records the started intent, so the list is built from it here.
        participants = Robolectric.buildActivity(WaiverParticipantsActivity.class,
                shadowOf(booking).getNextStartedActivity()).setup();
        awaitSigned(true, false, false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void participantReadsTheWaiverSignsOnThePadAndShowsSignedAfterReload() throws Exception {
        // A signed participant's waiver opens to read only.
        WaiverViewActivity signed = open(0);
        assertEquals(View.GONE, signed.findViewById(R.id.fab).getVisibility());
        assertFalse(menu(signed, R.id.menu_sign).isVisible());
        back();
        awaitSigned(true, false, false);

        WaiverViewActivity waiver = open(1);
        // open() has already waited for the pager to leave page 0, so page 1 is the waiver's text.
        assertEquals(1, ((ViewPager) waiver.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Waiver – participant 2", ((Toolbar) waiver.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(List.of("Kayak Tour Release", "I understand that kayaking involves risks and I take part at my own risk."),
                TestApp.texts(waiver.findViewById(R.id.waiver_page_details)));
        assertTrue(menu(waiver, R.id.menu_sign).isVisible());
        waiver.findViewById(R.id.fab).performClick();

        SignatureActivity pad = TestApp.next(waiver, SignatureActivity.class);
        View confirm = pad.findViewById(R.id.fab);
        // Confirm stays hidden until a stroke exists, and clearing hides it again.
        assertEquals(View.INVISIBLE, confirm.getVisibility());
        draw(pad, 50, 50, 150, 120);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        pad.findViewById(R.id.txt_clear_signature).performClick();
        assertEquals(View.INVISIBLE, confirm.getVisibility());
        // A moment passes before the next tap (the buttons ignore taps in the same frame).
        shadowOf(Looper.getMainLooper()).idle();
        // Traced: DOWN at (50,50), MOVE to (150,120), UP at (250,60).
        draw(pad, 50, 50, 150, 120, 250, 60);
        confirm.performClick();
        assertTrue(pad.isFinishing());
        // Delivers the pad's result code and intent to the waiver under the request it was started
        // with.
        shadowOf(waiver).receiveResult(shadowOf(waiver).getNextStartedActivityForResult().intent,
                shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());

        // Page 2 is the result page, which shows here once the save has finished.
        TestApp.waitUntil("the signed page", () -> ((ViewPager) waiver.findViewById(R.id.pager)).getCurrentItem() == 2);
        assertEquals(List.of("Waiver signed", "The signed waiver was saved."), TestApp.texts(waiver.findViewById(R.id.waiver_page_result)));
        List<WaiverAcceptApiModel> accepts = backend.waiverAccepts(jane.bookingItems.get(0).bookingItemID);
        // The last accept in the list is taken as the one just stored.
        WaiverAcceptApiModel stored = accepts.get(accepts.size() - 1);
        assertEquals(2, stored.personNumber);
        assertEquals("signature", stored.acceptMethod);
        // The stored PNG is the pad: the stroke's corner is dark, the pad's far corner white.
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(stored.signature)));
        View canvas = pad.findViewById(R.id.capture_signature);
        assertEquals(canvas.getWidth(), png.getWidth());
        // The low byte is the blue channel; (150,120) is a point on the stroke, so it must be
        // dark.
        assertTrue((png.getRGB(150, 120) & 0xff) < 0x40);
        // 0xffffffff is opaque white; the point 5 px in from the bottom-right corner is away from
        // the stroke.
        assertEquals(0xffffffff, png.getRGB(canvas.getWidth() - 5, canvas.getHeight() - 5));
        assertEquals(Integer.valueOf(2), backend.booking(jane.bookingID).bookingItems.get(0).noWaiversAccepted);
        // The booking screen reloads on the change.
        TestApp.waitUntil("the booking's counter", () -> TestApp.text(booking).contains("2/3 waivers signed"));

        assertTrue(menu(waiver, R.id.menu_done).isVisible());
        ((Toolbar) waiver.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_done, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(waiver).getResultCode());
        assertTrue(waiver.isFinishing());
        back();
        awaitSigned(true, true, false);
    }

    @Test
    public void waiverThatCannotLoadShowsTheErrorPageAndKeepsSigning() {
        backend.stop();
        WaiverViewActivity waiver = open(2);
        // With the backend down, loading still ends on page 2, now showing the error.
        TestApp.waitUntil("the error page", () -> ((ViewPager) waiver.findViewById(R.id.pager)).getCurrentItem() == 2);
        assertEquals(List.of("Please check", "Something went wrong. Please try again."),
                TestApp.texts(waiver.findViewById(R.id.waiver_page_result)));
        assertEquals(View.VISIBLE, waiver.findViewById(R.id.fab).getVisibility());
        assertTrue(menu(waiver, R.id.menu_sign).isVisible());

        // The list shows the same error when it reloads.
        back();
        // back() reloads the list, and that load fails too while the backend is down.
        View error = participants.get().findViewById(R.id.errorLayout);
        TestApp.waitUntil("the list's error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Please check", "Something went wrong. Please try again."), TestApp.texts(error));
    }

    /** Taps the participant's row; the list goes to the background as the waiver opens. */
    private WaiverViewActivity open(int position) {
        WaiverParticipantsActivity list = participants.get();
        shadowOf((ListView) list.findViewById(R.id.list_participants)).performItemClick(position);
        // Pausing and stopping the list puts it in the state back() resumes it from.
        participants.pause().stop();
        WaiverViewActivity waiver = TestApp.next(list, WaiverViewActivity.class);
        // Leaving page 0 means the waiver finished loading, or failed to.
        TestApp.waitUntil("the waiver", () -> ((ViewPager) waiver.findViewById(R.id.pager)).getCurrentItem() != 0);
        return waiver;
    }

    /** Back on the list, which reloads. */
    private void back() {
        // This is the lifecycle path of returning to the list, and it makes the list load again.
        participants.restart().start().resume();
    }

    private static android.view.MenuItem menu(Activity screen, int id) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** A stroke through the points, as the finger gives it. */
    private static void draw(Activity pad, float... xy) {
        View canvas = pad.findViewById(R.id.capture_signature);
        // Every event shares t as its down time; event times t+0, t+2, t+4 keep the points in
        // order.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN and the last pair is UP; with only two pairs the stroke is
            // DOWN then UP, with no MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }

    /** Waits until the rows mark these participants (in order) signed or not. */
    private void awaitSigned(Boolean... signed) {
        // The varargs are boxed Booleans, so signed[i] is unboxed when compared below.
        ListView list = (ListView) participants.get().findViewById(R.id.list_participants);
        TestApp.waitUntil("the participants", () -> {
            // The row count must match exactly, so an extra or missing participant keeps the wait
            // going.
            if (list.getChildCount() != signed.length) {
                return false;
            }
            for (int i = 0; i < signed.length; i++) {
                View row = list.getChildAt(i);
                // A row matches only when it is named "Participant n" in position and its image is
                // visible exactly when that participant has signed.
                if (!("Participant " + (i + 1)).contentEquals(((TextView) row.findViewById(R.id.txt_name)).getText())
                        || signed[i] != (row.findViewById(R.id.image).getVisibility() == View.VISIBLE)) {
                    return false;
                }
            }
            return true;
        });
    }
}
