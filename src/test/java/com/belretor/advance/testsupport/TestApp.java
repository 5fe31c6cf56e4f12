package com.belretor.advance.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belretor.advance.application.ApiModule;
import com.belretor.advance.application.ApplicationComponent;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.repository.LoginRepository;
import com.belretor.advance.repository.LoginRepository_MembersInjector;
import com.ralnenor.util.Constants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

/** Runs the app against the backend stand-in started in-process, the way the tests and the start need it. */
public final class TestApp {
    private TestApp() {
    }

    /**
     * Starts the backend and points the app at it, as the account screen's endpoint switch does, and
     * the card-reader SDK at its gateway through the SDK's custom-URL setting.
     */
    public static BackendServer startBackend() {
        enableClicks();
        BackendServer server = BackendServer.start(0);
        ((BaseApplication) RuntimeEnvironment.getApplication()).initApplicationComponent(new ApiModule(server.baseUrl()));
        Constants.CUSTOM_API_URL = server.gatewayUrl();
        return server;
    }

    /** ButterKnife lets no click through until a runnable it posts has run; a test that ended first leaves clicks off. */
    private static void enableClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the seeded merchant in through the app's own LoginRepository, which stores the token. */
    public static void signIn(String username, String password) {
        ApplicationComponent c = BaseApplication.getApplicationComponent();
        LoginRepository repository = new LoginRepository();
        LoginRepository_MembersInjector.create(c::getPreferencesRepository, c::getZoziAPI, c::getCacheManager)
                .injectMembers(repository);
        repository.rxLogin(username, password).toBlocking().first();
    }

    public static void signIn() {
        signIn(BackendServer.USERNAME, BackendServer.PASSWORD);
    }

    /** Runs the main looper until the condition holds: network results arrive from Rx's io threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Every visible text on the screen, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static String text(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
