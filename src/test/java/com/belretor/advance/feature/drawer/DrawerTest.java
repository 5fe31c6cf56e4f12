/*
 * Checks the navigation drawer of a signed-in merchant starting from the dashboard: the header's
 * user and merchant names, rows that open other screens, the camera permission asked by the scan
 * row, the app information dialog and token renewal. The open helper clicks a row by its position
 * and advances the main looper so the drawer's delayed work runs. It then takes the started screen
 * from Robolectric's record, and tests chain it, each returned screen becoming the next starting
 * point.
 */
package com.belretor.advance.feature.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.feature.account.AccountActivity;
import com.belretor.advance.feature.bookings.BookingActivity;
import com.belretor.advance.feature.pending.PendingActivity;
import com.belretor.advance.feature.scan.ScanActivity;
import com.belretor.advance.feature.waitlist.WaitlistActivity;
import com.belretor.advance.testsupport.TestApp;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The nav drawer of a signed-in merchant: its header, its rows (ActivityNavigator) and app info. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private BackendServer backend;
    private BookingActivity dashboard;

    @Before
    public void setUp() {
        backend = TestApp.startBackend();
        TestApp.signIn();
        dashboard = Robolectric.buildActivity(BookingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs work still queued on the main looper before the server stops.
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
    }

    /** Clicks a drawer row, lets the drawer close and returns the screen it started, if any. */
    public static <T extends Activity> T open(Activity from, int row, Class<T> next) {
        ListView list = from.findViewById(R.id.list_drawer_items);
        // The row index is used as position, id and child index alike, so it must match a laid-out
        // child: in these tests 0 bookings, 1 pending, 2 waitlist, 4 scan, 6 account and 7 app
        // information.
        list.performItemClick(list.getChildAt(row), row, row);
        // Moves looper time 300 ms so work posted with a delay, such as the drawer closing, runs
        // before anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A null class is for rows that start no screen, such as the information dialog or a scan
        // without camera permission.
        if (next == null) {
            return null;
        }
        T shown = TestApp.next(from, next);
        // Rows replace the current screen, which finishes.
        assertTrue(from.isFinishing());
        return shown;
    }

    private static String header(Activity a) {
        return ((TextView) a.findViewById(R.id.txtv_user_name)).getText() + " / "
                + ((TextView) a.findViewById(R.id.txtv_user_merchant)).getText();
    }

    @Test
    public void headerShowsTheUserAndRowsReplaceTheScreen() {
        TestApp.waitUntil("the drawer header", () -> header(dashboard).equals("Dana Demo / Harbor Adventures"));

        // Each step starts from the screen returned by the last, through pending, waitlist and
        // account back to bookings.
        PendingActivity pending = open(dashboard, 1, PendingActivity.class);
        WaitlistActivity waitlist = open(pending, 2, WaitlistActivity.class);
        AccountActivity account = open(waitlist, 6, AccountActivity.class);
        open(account, 0, BookingActivity.class);
    }

    @Test
    public void scanRowAsksForTheCamera() {
        // No screen is expected yet because the camera permission has not been granted.
        open(dashboard, 4, null);
        ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The denial is delivered by hand using the recorded request code and permissions.
        dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(dashboard.getString(R.string.permission_camera_denied_snackbar), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dashboard.isFinishing());
        // Consumes that recorded intent so the next open call finds the scan screen.
        shadowOf(dashboard).getNextStartedActivity(); // the system's permission dialog

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted, the same row starts the scan screen.
        open(dashboard, 4, ScanActivity.class);
    }

    @Test
    public void appInformationRowShowsNameAndVersion() {
        open(dashboard, 7, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Advance", ((MaterialDialog) dialog).getTitleView().getText().toString());
        assertEquals("Version 1.8.0\nBuild 39", ((MaterialDialog) dialog).getContentView().getText().toString());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void anExpiredTokenIsRenewedSilently() {
        // N1: the stand-in forgets every token; the app's next call signs in again with the stored password.
        TestApp.waitUntil("the drawer header", () -> header(dashboard).startsWith("Dana Demo"));
        // Token saved by the sign-in done in setUp.
        String before = BaseApplication.getApplicationComponent().getPreferencesRepository().getAuthToken();
        backend.expireTokens();
        PendingActivity pending = open(dashboard, 1, PendingActivity.class);
        TestApp.waitUntil("the pending bookings", () -> TestApp.text(pending).contains("Lena Berg"));
        String after = BaseApplication.getApplicationComponent().getPreferencesRepository().getAuthToken();
        // A new token with the tk_ prefix shows the app signed in again after the backend dropped
        // the old one.
        assertTrue(after.startsWith("tk_") && !after.equals(before));
    }
}
