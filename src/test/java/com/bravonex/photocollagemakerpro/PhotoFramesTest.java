/*
 * Tests the photo-frames section against the server named by the server.url property. It covers
 * the three categories with their names and icon colours, the error dialog when the server can't
 * be reached, the download of a chosen frame into the frame editor, and the toast when a download
 * fails. The helpers chain together: open starts the frames screen from the main screen, list
 * waits for its three rows, and detail opens one category's frame grid.
 */
package com.bravonex.photocollagemakerpro;

import static android.os.Looper.getMainLooper;
import static com.bravonex.photocollagemakerpro.CollageTest.selector;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.util.*;

public class PhotoFramesTest extends AppTest {

    @Test
    public void categoriesAreListedWithIconAndName() throws Exception {
        RecyclerView list = list(open(startApp()));
        // These are the expected icon colours for Love, Nature and Duo, each sampled at (48, 48)
        // of the row's image.
        int[] icons = {Color.rgb(232, 67, 147), Color.rgb(0, 184, 148), Color.rgb(225, 112, 85)};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(new String[]{"Love", "Nature", "Duo"}[i], ((TextView) row.findViewById(R.id.CatName)).getText().toString());
            // Icons load asynchronously, so each row waits for its bitmap before its colour is
            // compared.
            assertTrue(waitFor(() -> bitmap(row.findViewById(R.id.imageSrc)) != null));
            assertEquals(icons[i], bitmap(row.findViewById(R.id.imageSrc)).getPixel(48, 48));
        }
    }

    @Test
    public void errorDialogTryAgainReloadsAndExitCloses() throws Exception {
        MainActivity main = startApp();
        String server = System.getProperty("server.url");
        // Port 1 on the loopback address refuses connections, so every frames load fails until the
        // property is restored. Changing it between activities only has an effect because the URL
        // is read on each load. If server.url was never set, restoring it with System.setProperty
        // throws a NullPointerException.
        System.setProperty("server.url", "http://127.0.0.1:1");
        try {
            Activity closed = open(main);
            click(errorDialog(), "Exit");
            assertTrue(waitFor(closed::isFinishing));
            Activity frames = open(main);
            View dialog = errorDialog();
            // The property is restored before Try again, so the reload reaches the real server and
            // list(frames) can find the three rows.
            System.setProperty("server.url", server);
            click(dialog, "Try again");
            list(frames);
        } finally {
            System.setProperty("server.url", server);
        }
    }

    @Test
    public void frameIsDownloadedIntoTheCollageWithItsCategory() throws Exception {
        var detail = detail(2);
        GridView grid = detail.findViewById(R.id.gridView);
        // Category 2 has two frames; the wait lasts until both cells exist and the second
        // thumbnail has loaded.
        assertTrue(waitFor(() -> grid.getChildCount() == 2 && bitmap(grid.getChildAt(1)) != null));
        assertEquals(Color.rgb(99, 110, 114), bitmap(grid.getChildAt(1)).getPixel(2, 2));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        EditPhotoWithFrameActivity editor = next(detail);
        View frame = editor.findViewById(R.id.imageSrc);
        assertEquals(Color.rgb(250, 177, 160), bitmap(frame).getPixel(2, 2));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.photoSortWrapper2).getVisibility());
        // Choosing the second entry of the editor's frame selector must swap the frame image to
        // the second frame's colour, the same colour as its thumbnail.
        selector(editor, 2).getChildAt(1).performClick();
        assertTrue(waitFor(() -> bitmap(frame).getPixel(2, 2) == Color.rgb(99, 110, 114)));
    }

    @Test
    public void failedFrameDownloadShowsDownloadFail() throws Exception {
        var intent = detail(0).getIntent();
        // This reuses a real detail intent but with a single frame name that the server lacks, so
        // the download fails.
        intent.putExtra("framedata", new ArrayList<>(Arrays.asList("missing.png")));
        FrameDetailActivity detail = Robolectric.buildActivity(FrameDetailActivity.class, intent).setup().get();
        ((GridView) detail.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> "Download fail...".equals(ShadowToast.getTextOfLatestToast())));
    }

    private static PhotoFrameActivity open(MainActivity main) {
        click(main, "Photo frames");
        return next(main);
    }

    private static RecyclerView list(Activity frames) throws Exception {
        RecyclerView list = frames.findViewById(R.id.recyclerFrame);
        assertTrue(waitFor(() -> list.getChildCount() == 3));
        return list;
    }

    private static FrameDetailActivity detail(int category) throws Exception {
        PhotoFrameActivity frames = open(startApp());
        ((ViewGroup) list(frames).getChildAt(category)).getChildAt(0).performClick();
        return next(frames);
    }

    private static View errorDialog() throws Exception {
        // This waits until a support-library AlertDialog is showing, then returns its decor view
        // so that click can find its buttons by text.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
