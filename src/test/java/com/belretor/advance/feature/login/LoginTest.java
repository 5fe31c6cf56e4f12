/*
 * Starts the dashboard with no one signed in, so it opens LoginActivity, then drives that form
 * against a local BackendServer. setUp pauses and stops the dashboard as the form covers it. Tests
 * fill the form's fields, press the login button and check field errors, the server's message, the
 * stored auth token or the result handed back to the dashboard. Robolectric does not return
 * results itself, so the dashboard is given them through receiveResult.
 */
package com.belretor.advance.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.feature.bookings.BookingActivity;
import com.belretor.advance.testsupport.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** The first start opens the sign-in form, which signs the merchant in or says what is wrong. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private BackendServer backend;
    private ActivityController<BookingActivity> controller;
    private BookingActivity dashboard;
    private LoginActivity login;

    @Before
    public void setUp() {
        backend = TestApp.startBackend();
        controller = Robolectric.buildActivity(BookingActivity.class).setup();
        dashboard = controller.get();
        // With no saved token the dashboard starts the sign-in form at once.
        login = TestApp.next(dashboard, LoginActivity.class);
        controller.pause().stop();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
    }

    private void submit(String username, String password) {
        // Runs pending main-looper work first so each submit starts from a settled form.
        shadowOf(Looper.getMainLooper()).idle();
        login.mUsernameView.setText(username);
        login.mPasswordView.setText(password);
        login.findViewById(R.id.btn_login_login).performClick();
    }

    private String token() {
        // Null before any successful sign-in, as the wrong-password test asserts.
        return BaseApplication.getApplicationComponent().getPreferencesRepository().getAuthToken();
    }

    @Test
    public void seededUserSignsInAndLandsOnTheDashboard() {
        // The username is padded with spaces and sign-in still succeeds, so the form trims it.
        submit(" " + BackendServer.USERNAME + " ", BackendServer.PASSWORD);
        TestApp.waitUntil("sign-in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(token().startsWith("tk_"));
        // The saved credentials stay out of backups.
        assertEquals(0, login.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);

        // Back on the dashboard, which loads today's bookings from the stand-in with the new token.
        shadowOf(dashboard).receiveResult(new Intent(dashboard, LoginActivity.class), Activity.RESULT_OK, null);
        // The login's OK result is delivered to the dashboard by hand just above, and restart and
        // resume bring the dashboard back to the front to reload.
        controller.restart().resume();
        // Jane Smith is one of today's bookings, so her name shows the new token was accepted.
        TestApp.waitUntil("today's bookings", () -> TestApp.text(dashboard).contains("Jane Smith"));
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void emptyAndInvalidFieldsShowTheFormErrors() {
        // With both fields empty the username is required and the empty password counts as
        // invalid.
        submit("", "");
        assertEquals(login.getString(R.string.error_field_required), login.mUsernameView.getError().toString());
        assertEquals(login.getString(R.string.error_invalid_password), login.mPasswordView.getError().toString());

        // "demo@" is not a valid e-mail and "abc" is refused as a password, so both fields keep
        // errors and the form stays open.
        submit("demo@", "abc");
        assertEquals(login.getString(R.string.error_invalid_email), login.mUsernameView.getError().toString());
        assertEquals(login.getString(R.string.error_invalid_password), login.mPasswordView.getError().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        submit(BackendServer.USERNAME, "wrong-password");
        TestApp.waitUntil("the server's answer", () -> TestApp.text(login).contains("Invalid username or password"));
        // A refused sign-in stores no token.
        assertNull(token());
        assertFalse(login.isFinishing());
    }

    @Test
    public void closingTheFormWithoutSigningInLeavesTheApp() {
        login.onBackPressed();
        // Cancelling the form hands RESULT_CANCELED to the dashboard, which then finishes so the
        // app closes.
        shadowOf(dashboard).receiveResult(new Intent(dashboard, LoginActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(dashboard.isFinishing());
    }
}
