package com.belretor.advance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.belretor.advance.testsupport.TestApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The start: runs the backend stand-in and the app under Robolectric, its host here.
 * ReleaseApplication starts from the manifest and is pointed at the stand-in; then the launcher
 * activity opens, and each screen it starts in turn (the sign-in screen on a first start), as the
 * system would. The shown screen's texts are printed and a screenshot is saved under target/start/.
 *   mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = TestApp.startBackend();
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            Activity shown = null;
            while (intent != null && intent.getComponent() != null) {
                System.out.println("[start] " + intent.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                shown = Robolectric.buildActivity(cls, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                TestApp.waitUntil("the screen to settle", () -> true);
                intent = shadowOf(shown).getNextStartedActivity();
            }
            View root = shown.getWindow().getDecorView();
            System.out.println("[start] shown: " + shown.getClass().getSimpleName() + "\n" + TestApp.text(shown));
            File out = new File("target/start/screen.png");
            out.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("[start] screenshot " + out.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }
}
