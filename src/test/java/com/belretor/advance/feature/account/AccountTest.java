package com.belretor.advance.feature.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.feature.bookings.BookingActivity;
import com.belretor.advance.feature.drawer.DrawerTest;
import com.belretor.advance.feature.login.LoginActivity;
import com.belretor.advance.repository.PreferencesRepository;
import com.belretor.advance.testsupport.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The account screen, opened from the dashboard's drawer: the user, sign-out, endpoint switch. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private BackendServer backend;
    private AccountActivity account;

    @Before
    public void setUp() {
        backend = TestApp.startBackend();
        TestApp.signIn();
        BookingActivity dashboard = Robolectric.buildActivity(BookingActivity.class).setup().get();
        // The dashboard's own requests end before the account screen opens, as a user sees them end.
        TestApp.waitUntil("the dashboard", () -> ((TextView) dashboard.findViewById(R.id.txtv_user_name)).length() > 0
                && ((RecyclerView) dashboard.findViewById(R.id.rvActivities)).getChildCount() > 0);
        account = DrawerTest.open(dashboard, 6, AccountActivity.class);
        // Waiting on the contact email makes sure the user request has answered before any test
        // reads the fields.
        TestApp.waitUntil("the user", () -> account.contactEmail.getText().length() > 0);
    }

    @After
    public void tearDown() {
        // Pending main-looper work runs before the backend stops, so no queued callback fires
        // against a stopped server.
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
    }

    private PreferencesRepository preferences() {
        return BaseApplication.getApplicationComponent().getPreferencesRepository();
    }

    @Test
    public void showsTheUserAndOpensSupport() {
        String[] shown = {account.username.getText().toString(), account.company.getText().toString(),
                account.contactEmail.getText().toString(), account.contactPhone.getText().toString()};
        // These expected values must match the profile that BackendServer serves.
        assertArrayEquals(new String[] {"Dana Demo", "Harbor Adventures", BackendServer.USERNAME, "+1 555 0111"}, shown);

        account.findViewById(R.id.callSupport).performClick();
        Intent call = shadowOf(account).getNextStartedActivity();
        // ACTION_DIAL only opens the dialler with the number filled in; it does not place the
        // call.
        assertEquals(Intent.ACTION_DIAL + " tel:+15555550100", call.getAction() + " " + call.getData());
        // Idling between the two clicks lets the first click's queued work finish before the
        // second click.
        shadowOf(Looper.getMainLooper()).idle();
        account.findViewById(R.id.privacyPolicy).performClick();
        Intent policy = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://www.company.example/privacy_policy", policy.getAction() + " " + policy.getData());
    }

    @Test
    public void signOutClearsTheTokenAndShowsTheLoginScreen() {
        account.findViewById(R.id.signout).performClick();
        assertNull(preferences().getAuthToken());
        // The username survives sign-out, and that is why the login field checked below is
        // prefilled with it.
        assertEquals(BackendServer.USERNAME, preferences().getUsername());
        assertTrue(account.isFinishing());
        BookingActivity dashboard = TestApp.next(account, BookingActivity.class);
        // The dashboard restarts with NEW_TASK and CLEAR_TASK, so the back stack keeps no screen
        // from the signed-in session.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, dashboard.getIntent().getFlags());
        LoginActivity login = TestApp.next(dashboard, LoginActivity.class);
        assertEquals(BackendServer.USERNAME, ((android.widget.TextView) login.findViewById(R.id.et_login_username)).getText().toString());
    }

    @Test
    public void endpointSwitchSignsOutAndRebuildsTheComponent() {
        account.findViewById(R.id.btn_endpoint).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertArrayEquals(account.getResources().getStringArray(R.array.endpoints), dialog.getItems().stream().map(CharSequence::toString).toArray());
        // The first endpoint starts out selected.
        assertEquals(0, dialog.getSelectedIndex());

        // Idling lets the dialog's list lay out; until then findViewHolderForAdapterPosition
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        // Only the component is checked: nothing may call those hosts.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The second entry of R.array.endpoints must be this URL for the assertion to hold.
        assertEquals("https://staging-one.example/services/api20/", BaseApplication.getApplicationComponent().getEndpoint());
        assertNull(preferences().getAuthToken());
        // After the switch, the dashboard is started again.
        assertEquals(BookingActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}
