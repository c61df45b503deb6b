/*
 * Resolves the launcher activity from the package manager, drives it to a visible state under
 * Robolectric's native graphics, then dumps the window's view tree to standard output and encodes
 * the decor view as a PNG. The only wait is for the first toast; the dump and the capture both
 * read the same decor view afterwards.
 */
package com.bravonex.photocollagemakerpro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravonex.photocollagemakerpro.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): launches the manifest's launcher activity against the server at
 * server.url (default http://127.0.0.1:8080), lets the update check finish, prints the screen's
 * texts and buttons and draws it into target/screen.png. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // which would fail on the next line.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and visible, so its window has a
        // laid-out decor view to print and draw.
        android.app.Activity activity = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), intent).setup().get();
        // The first toast is taken as the sign that the update check is done; waitFor's result is
        // not checked here, so the run carries on either way.
        AppTest.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        System.out.println("Toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        View screen = activity.getWindow().getDecorView();
        print(screen);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            FileUtil.captureView(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks depth first, printing a view's own text before its children's. A view that is
     * INVISIBLE or GONE cuts off its whole subtree. Button is tested before TextView because
     * Button extends TextView, so only buttons are printed in brackets.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
