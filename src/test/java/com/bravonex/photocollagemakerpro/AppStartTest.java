/*
 * Robolectric tests of the startup update flow and the back-button rate dialog, run against the
 * HTTP server that AppTest starts. The first test makes the archive request fail and checks that
 * nothing is stored. A second start then unpacks the update, and a third runs only the version
 * check. The second test drives VersionCheckTask directly through check, and the third follows the
 * rate dialog's two buttons.
 */
package com.bravonex.photocollagemakerpro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.bravonex.photocollagemakerpro.network.VersionCheckTask;
import com.bravonex.photocollagemakerpro.prefs.PreferenceStore;
import com.bravonex.photocollagemakerpro.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

public class AppStartTest extends AppTest {

    @Test
    public void failedDownloadStoresNothingAndNextStartUnpacksTheUpdateAndAThirdDownloadsNothing() throws Exception {
        // Answering 404 for /update.zip makes only the first start's archive download fail;
        // removing the handler in finally lets later starts download the archive.
        server.createContext("/update.zip", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // waitFor runs the main looper until the background tasks post the failure toast.
            assertTrue(waitFor(() -> "Update fail...".equals(ShadowToast.getTextOfLatestToast())));
            // 0 and "" are the defaults passed in, so neither key was written: UpdateDownloadTask
            // stores them only after a complete download.
            assertEquals(0, PreferenceStore.get("version", 0));
            assertEquals("", PreferenceStore.get("frobj", ""));
        } finally {
            server.removeContext("/update.zip");
        }
        startApp();
        assertEquals("Update Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PreferenceStore.get("version", 0));
        File update = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + FileUtil.updateDir);
        // frobj holds the frame list as JSON, and each of its three listimg entries names a thumb
        // and a big image that must exist as files in the unpacked folder.
        JSONArray frames = new JSONObject((String) PreferenceStore.get("frobj", "")).getJSONArray("listimg");
        assertEquals(3, frames.length());
        for (int i = 0; i < frames.length(); i++) {
            assertTrue(new File(update, frames.getJSONObject(i).getString("thumb")).isFile());
            assertTrue(new File(update, frames.getJSONObject(i).getString("name_big")).isFile());
        }
        // A sticker that is not in the frame list is also unpacked and decodes to a real image.
        assertTrue(BitmapFactory.decodeFile(update + "/stickers/star_yellow.png").getWidth() > 0);

        // The override counts each AsyncTask the third start executes and runs it at once. A count
        // of 1 means the version check found nothing newer and started no download.
        int[] tasks = {0};
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks[0]++;
            task.run();
        });
        // Clearing the toasts shows that the third start posts neither a success nor a failure
        // toast.
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        assertEquals("the version check alone", 1, tasks[0]);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckRejectsAnOlderVersionAndADeadServer() throws Exception {
        // Binding port 0 and then closing the socket leaves a local port with nothing listening,
        // so a request to it is refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        // A stored version of 2 is above the one the version document offers, so the check reports
        // onError.
        PreferenceStore.put("version", 2);
        assertEquals("error", check(AppConfig.VERSION_URL));
        PreferenceStore.put("version", 0);
        assertEquals("error", check("http://127.0.0.1:" + socket.getLocalPort() + "/version"));
        // Neither failure wrote anything, because VersionCheckTask stores no preferences itself.
        assertEquals(0, PreferenceStore.get("version", 0));
        assertEquals("", PreferenceStore.get("frobj", ""));
    }

    /**
     * Runs a VersionCheckTask and returns the archive url it reports, or "error" if onError is
     * called; the one-element array lets the anonymous callback hand back its result.
     */
    private static String check(String url) {
        String[] result = {null};
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new VersionCheckTask(RuntimeEnvironment.getApplication(), new VersionCheckTask.ResultCallback() {
            @Override
            public void onResult(String archive) {
                result[0] = archive;
            }

            @Override
            public void onError() {
                result[0] = "error";
            }
        }, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        // onPostExecute is posted to the main looper, so idling it delivers the callback before
        // result[0] is read.
        shadowOf(getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void backShowsTheRateDialogThatRatesOrExits() throws Exception {
        MainActivity main = startApp();
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Rate me starts an ACTION_VIEW intent for the app's market: page, closes the dialog and
        // leaves the activity running.
        rate.findViewById(R.id.rateMe).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.bravonex.photocollagemakerpro", market.getDataString());
        assertFalse(rate.isShowing() || main.isFinishing());

        // A second back press shows the dialog again, and its exit button finishes the activity.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(main.isFinishing());
    }
}
