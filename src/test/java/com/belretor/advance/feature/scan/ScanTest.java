/*
 * Robolectric tests of the scanner: each test renders a barcode with ZXing into a preview frame of
 * the shadowed camera, then checks what the app does with the decoded text, against a fresh
 * BackendServer. The setup grants the camera permission and registers a back camera. It then opens
 * the scanner from the dashboard's drawer and reports the preview surface as created, so the
 * camera opens. The OpenedCamera shadow keeps that camera so show can feed it frames. Tests then
 * wait for the booking view, a dialog with a given title, or the search error text.
 */
package com.belretor.advance.feature.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.booking.TicketCodeApiModel;
import com.belretor.advance.feature.bookings.BookingActivity;
import com.belretor.advance.feature.view_booking.ViewBookingActivity;
import com.belretor.advance.testsupport.TestApp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import backend.BackendServer;

/**
 * The scanner opened from the drawer reads a barcode image shown to the (shadowed) camera and
 * acts on the booking or ticket code it holds, at the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanTest.OpenedCamera.class)
public class ScanTest {
    private BackendServer server;
    /**
     * Set in the setup; every test reads screen text or string resources through it.
     */
    private ScanActivity scan;

    /** Robolectric's camera, remembering the one the app opened last. */
    @Implements(Camera.class)
    public static class OpenedCamera extends ShadowCamera {
        /**
         * Static, so it is only set once the app calls Camera.open and it keeps that value until
         * the next open; show reads it.
         */
        static Camera last;

        @Implementation
        protected static Camera open(int cameraId) {
            // Delegates to ShadowCamera's own open and records the camera it returns.
            return last = ShadowCamera.open(cameraId);
        }
    }

    @Before
    public void openScannerFromDrawer() {
        server = TestApp.startBackend();
        TestApp.signIn();
        // Registers camera 0 as back-facing, so the app has a back camera to open; stop clears
        // this list again.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // With the camera permission granted up front, the scanner raises no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        BookingActivity dashboard = Robolectric.buildActivity(BookingActivity.class).setup().get();
        // Drawer item 4 is the entry this test relies on to open the scanner.
        shadowOf((ListView) dashboard.findViewById(R.id.list_drawer_items)).performItemClick(4);
        // Advances the main looper's clock by 300 ms so that posted tasks due by then run before
        // the started activity is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Robolectric's device has no Google Play services: the scanner shows their error dialog, as
        // it would on such a device, and still starts the camera.
        scan = TestApp.next(dashboard, ScanActivity.class);
        // The window system creates the preview's surface; the camera starts on it.
        SurfaceView surface = (SurfaceView) ((ViewGroup) scan.findViewById(R.id.scan_activity_preview)).getChildAt(0);
        // Robolectric's fake holder does not report surface creation by itself, so each registered
        // callback is told here.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterating over a copy keeps callbacks that add or remove callbacks during surfaceCreated
        // from disturbing the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    @After
    public void stop() {
        server.stop();
        // ShadowCamera's camera info is static, so it is cleared to keep it from carrying into the
        // next test.
        ShadowCamera.clearCameraInfo();
    }

    /** The camera sees a barcode of the text: rendered into a preview buffer (NV21, dark on white). */
    private void show(String text, BarcodeFormat format) throws Exception {
        // Only set after the setup's surfaceCreated made the app open the camera.
        Camera camera = OpenedCamera.last;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn at half the preview's width and height, leaving a white margin around
        // it for the decoder.
        BitMatrix code = new MultiFormatWriter().encode(text, format, size.width / 2, size.height / 2);
        // Uses the buffer the app added as a callback buffer, so the frame has the size the app
        // allocated.
        byte[] frame = shadowOf(camera).getAddedCallbackBuffers().get(0);
        // NV21 is a full-size luma plane followed by interleaved chroma; 128 is the neutral chroma
        // value, so only the luma written below carries the image.
        Arrays.fill(frame, (byte) 128);
        // These offsets centre the code: with a 640x480 preview and a 320x240 code, left is 160
        // and top is 120.
        int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && y >= top && x < left + code.getWidth() && y < top + code.getHeight()
                        && code.get(x - left, y - top);
                // 16 and 235 are the video-range black and white luma levels; every pixel outside
                // the code is white.
                frame[y * size.width + x] = (byte) (dark ? 16 : 235);
            }
        }
        // Hands the frame to the preview callback the app registered, as if the camera had
        // delivered it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private MaterialDialog dialogTitled(String title) {
        // Matches on the title as well as on being showing, so an earlier dialog that is still the
        // latest one is not taken for this one.
        TestApp.waitUntil("a dialog " + title, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof MaterialDialog && d.isShowing() && title.equals(((MaterialDialog) d).getTitleView().getText().toString());
        });
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Today's kayak booking: two of its tickets are checked in, one is active. */
    private BookingApiModel kayakToday() {
        return server.bookings().get(0);
    }

    private TicketCodeApiModel ticket(BookingApiModel b, String status) {
        // Looks only at the first item's ticket codes and returns the first one with the status;
        // when none matches, the test fails instead of getting null.
        for (TicketCodeApiModel c : b.bookingItems.get(0).ticketCodes) {
            if (status.equals(c.status)) {
                return c;
            }
        }
        throw new AssertionError("no " + status + " ticket");
    }

    @Test
    public void bookingCodeOpensTheBooking() throws Exception {
        // The second booking's code is shown as a QR code and should open that booking's view.
        BookingApiModel b = server.bookings().get(1);
        show(b.bookingCode, BarcodeFormat.QR_CODE);

        TestApp.waitUntil("the booking to open", () -> shadowOf(scan).peekNextStartedActivity() != null);
        ViewBookingActivity view = TestApp.next(scan, ViewBookingActivity.class);
        TestApp.waitUntil("the booking shown", () -> TestApp.text(view).contains(b.customer.lastName));
    }

    @Test
    public void activeTicketCodeChecksItIn() throws Exception {
        BookingApiModel b = kayakToday();
        TicketCodeApiModel active = ticket(b, "active");
        show(active.code, BarcodeFormat.CODE_128);

        MaterialDialog dialog = dialogTitled(scan.getString(R.string.scan_ticket_code_dialog_title_active, active.code));
        assertEquals("Harbor Kayak Tour", ((TextView) dialog.findViewById(R.id.activity_name)).getText().toString());
        dialog.findViewById(R.id.scan_checkin_one).performClick();

        dialogTitled(scan.getResources().getQuantityString(R.plurals.scan_checkin_successful, 1));
        // Checking in the one active ticket leaves every ticket code of the item checked_in, since
        // the other two already were.
        for (TicketCodeApiModel c : server.booking(b.bookingID).bookingItems.get(0).ticketCodes) {
            assertEquals(c.code, "checked_in", c.status);
        }
    }

    @Test
    public void codeOfNoBookingShowsTheSearchError() throws Exception {
        show("NOSUCHCODE", BarcodeFormat.CODE_128);

        TestApp.waitUntil("the search error", () -> TestApp.text(scan).contains(scan.getString(R.string.scan_error_search)));
    }

    @Test
    public void bookingFoundByNameButNoTicketCodeShowsTheSearchError() throws Exception {
        // A last name can find a booking by search, but it is not a ticket code, so the scanner
        // still shows the search error.
        show(kayakToday().customer.lastName, BarcodeFormat.CODE_128);

        TestApp.waitUntil("the search error", () -> TestApp.text(scan).contains(scan.getString(R.string.scan_error_search)));
    }

    @Test
    public void checkedInTicketCodeShowsItsStatus() throws Exception {
        TicketCodeApiModel used = ticket(kayakToday(), "checked_in");
        show(used.code, BarcodeFormat.QR_CODE);

        // The title uses the same active-ticket string with the code; only the body marks the
        // ticket as already checked in.
        MaterialDialog dialog = dialogTitled(scan.getString(R.string.scan_ticket_code_dialog_title_active, used.code));
        assertEquals(scan.getString(R.string.scan_ticket_code_dialog_body_checked_in), dialog.getContentView().getText().toString());
    }
}
