package com.bravonex.photocollagemakerpro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bravonex.photocollagemakerpro.util.FileUtil;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Base of the tests: the stand-in server runs on a free loopback port, and the app points at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    static HttpServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        // A former test may have left the shared Picasso with a batch it never hands over.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Starts the app from its launcher and waits for the update to be unpacked. */
    static MainActivity startApp() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Update Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    /** The activity that the given one started last, built and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result that the started activity set back to its caller. */
    static void returnTo(Activity caller, Activity started) {
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    static void click(Activity activity, String label) {
        click(activity.getWindow().getDecorView(), label);
    }

    /** Clicks the first clickable view under root that shows the label. */
    static void click(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !view.isClickable());
        assertTrue(found.get(0).performClick());
    }

    /** The view as drawn once animations have ended. */
    static Bitmap screen(View view) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return FileUtil.captureView(view);
    }

    /** The image view's bitmap or null; Picasso hands images over in batches every 200 ms, so the clock runs on first. */
    static Bitmap bitmap(View image) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) image).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }
}
