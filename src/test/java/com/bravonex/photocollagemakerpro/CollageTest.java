/*
 * Robolectric tests of the collage path: the start screen, the frame chooser, the frame editor and
 * its frame selector, photo slots, filter, sticker, text and save. The helpers start the app
 * through AppTest so the update is unpacked before the chooser opens. They read pixels from
 * captures and image views to check what is drawn, comparing frame and filter colours at pixel (2,
 * 2).
 */
package com.bravonex.photocollagemakerpro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.bravonex.photocollagemakerpro.util.FileUtil;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.nio.file.*;
import java.util.*;

public class CollageTest extends AppTest {

    @Test
    public void startCollagePagesFramesAndOpensTheTappedOne() throws Exception {
        // Before any update is unpacked, the chooser's pager has no pages.
        ViewPager noUpdate = Robolectric.buildActivity(ChooseFrameActivity.class).setup().get().findViewById(R.id.pager_list_frame);
        assertEquals(0, noUpdate.getAdapter().getCount());
        // cells starts the app, so from this point the update is unpacked and three frames are
        // listed.
        RecyclerView cells = cells();
        assertEquals(4, ((GridLayoutManager) cells.getLayoutManager()).getSpanCount());
        // The third cell's thumbnail colour must show up in the editor's frame image after that
        // cell is tapped.
        int colour = bitmap(cells.getChildAt(2).findViewById(R.id.image_frame)).getPixel(2, 2);
        ((CirclePageIndicator) cells.getRootView().findViewById(R.id.indicator)).setCurrentItem(0);
        assertTrue(cells.getChildAt(2).performClick());
        EditPhotoWithFrameActivity editor = next((Activity) cells.getContext());
        assertEquals(colour, bitmap(editor.findViewById(R.id.imageSrc)).getPixel(2, 2));
        // After a rotation the pages come back from their saved state.
        Activity turned = Robolectric.buildActivity(ChooseFrameActivity.class).setup().recreate().get();
        // The restored page loads its frames again in the background, so waitFor allows for that
        // before counting them.
        RecyclerView restored = turned.findViewById(R.id.recycler_list_frame);
        assertTrue(waitFor(() -> restored.getChildCount() == 3));
    }

    @Test
    public void frameSelectorSwitchesToEachTappedFrame() throws Exception {
        var editor = openCollage();
        // Opens the Frame tab and waits for one thumb per frame, three here.
        RecyclerView thumbs = selector(editor, 3);
        View frame = editor.findViewById(R.id.imageSrc);
        for (int i = 0; i < 3; i++) {
            View thumb = thumbs.getChildAt(i);
            // Thumbs load asynchronously, so each one is awaited before its colour is read.
            assertTrue(waitFor(() -> bitmap(thumb) != null));
            thumb.performClick();
            // Tapping a thumb must switch the frame image to that thumb's picture, matched by the
            // colour at (2, 2).
            assertEquals(bitmap(thumb).getPixel(2, 2), bitmap(frame).getPixel(2, 2));
        }
    }

    @Test
    public void pickedPhotoFillsItsSlotBehindTheFrameAfterACancel() throws Exception {
        RecyclerView cells = cells();
        // The editor shows the chosen frame's thumb: 300x400 ones are taller than the editor area.
        String update = cells.getContext().getApplicationInfo().dataDir + FileUtil.framesDir;
        // Copying each frameN_big.png over frameN_thumb.png makes the editor show full-size
        // frames; REPLACE_EXISTING is needed because the thumbs already exist.
        for (int i = 1; i <= 3; i++) {
            Files.copy(Paths.get(update, "frame" + i + "_big.png"), Paths.get(update, "frame" + i + "_thumb.png"), StandardCopyOption.REPLACE_EXISTING);
        }
        var editor = openCollage(cells);
        View layout = editor.findViewById(R.id.mainLayout);
        // Taps and pixel checks below are placed as fractions of this width.
        int w = layout.getWidth();
        // screen lets layout and animations settle before the first tap.
        screen(layout);
        // A tap at y = w/3 answered with a cancel must leave the slot ready for the next tap.
        pick(layout, w / 3, null);
        // The same tap again starts GalleryActivity, and this time it gets the blue heart.
        assertEquals(GalleryActivity.class.getName(), pick(layout, w / 3, "heart_blue").getComponent().getClassName());
        // A tap at y = w, lower in the layout, fills the second slot with the red circle.
        pick(layout, w, "circle_red");
        Bitmap shown = screen(layout);
        // The slots split at half of the drawn frame: each window shows its own photo up to the bar.
        assertEquals(Color.rgb(52, 152, 219), shown.getPixel(w / 2, 2 * w / 3 - w / 20));
        // For w = 600 the bar is at y = 400, and these checks sit 30 pixels above and below it.
        assertEquals(Color.rgb(231, 76, 60), shown.getPixel(w / 2, 2 * w / 3 + w / 20));
        // Exactly on the bar the frame's own colour shows, so the frame is drawn over both photos.
        assertEquals(bitmap(editor.findViewById(R.id.imageSrc)).getPixel(2, 2), shown.getPixel(w / 2, 2 * w / 3));
    }

    @Test
    public void filterStickerTextAndSaveWork() throws Exception {
        var editor = openCollage();
        // The frame's colour before any filter is applied.
        int frame = bitmap(editor.findViewById(R.id.imageSrc)).getPixel(2, 2);
        click(editor, "Filter");
        RecyclerView filters = editor.findViewById(R.id.layoutFilter).findViewById(R.id.thumbRecycler);
        // More than three filter thumbs must be loaded before the fourth can be tapped.
        assertTrue(waitFor(() -> filters.getChildCount() > 3));
        filters.getChildAt(3).performClick();
        // The fourth thumb's colour is the filter on its own, used for the blend check at the end.
        int filter = bitmap(filters.getChildAt(3)).getPixel(2, 2);
        click(editor, "Sticker");
        StickerActivity stickers = next(editor);
        GridView grid = stickers.findViewById(R.id.gridGallery);
        // Tapping the first sticker sets a result whose idRes extra is the sticker's file path;
        // its pixel at (64, 64) is kept so it can be found in the saved image.
        grid.performItemClick(null, 0, 0);
        int sticker = BitmapFactory.decodeFile(shadowOf(stickers).getResultIntent().getStringExtra("idRes")).getPixel(64, 64);
        returnTo(editor, stickers);
        click(editor, "Text");
        TextEditActivity text = next(editor);
        ((EditText) text.findViewById(R.id.editText)).setText("Hi");
        // Done returns the text "Hi", and the saved image must then contain pure red pixels.
        click(text, "Done");
        returnTo(editor, text);
        // btnRight saves the collage, and FinishActivity starts only after the saving work is
        // done.
        editor.findViewById(R.id.btnRight).performClick();
        assertTrue(waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null));
        FinishActivity finish = next(editor);
        Bitmap saved = bitmap(finish.findViewById(R.id.imageView));
        // Copies every pixel into one array so the sticker and text colours can be searched for
        // anywhere.
        int w = saved.getWidth(), h = saved.getHeight(), pixels[] = new int[w * h];
        saved.getPixels(pixels, 0, w, 0, 0, w, h);
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == sticker));
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == Color.RED));
        // The saved corner is the frame colour moved towards the filter colour by 178/255, within
        // 2 red levels; for example, frame red 100 and filter red 200 give 100 + 100 * 178 / 255 ≈
        // 169.8.
        assertEquals(Color.red(frame) + (Color.red(filter) - Color.red(frame)) * 178 / 255f, Color.red(saved.getPixel(2, 2)), 2);
    }

    /**
     * Starts the app, taps Start collage and waits for the chooser's first page to show its three
     * frame cells.
     */
    private static RecyclerView cells() throws Exception {
        MainActivity main = startApp();
        click(main, "Start collage");
        RecyclerView cells = next(main).findViewById(R.id.recycler_list_frame);
        assertTrue(waitFor(() -> cells.getChildCount() == 3));
        return cells;
    }

    private static EditPhotoWithFrameActivity openCollage() throws Exception {
        return openCollage(cells());
    }

    /**
     * Taps the first frame, builds the editor and waits until the first photo slot has a child
     * before returning.
     */
    private static EditPhotoWithFrameActivity openCollage(RecyclerView cells) throws Exception {
        cells.getChildAt(0).performClick();
        EditPhotoWithFrameActivity editor = next((Activity) cells.getContext());
        ViewGroup slot = editor.findViewById(R.id.photoSortWrapper1);
        assertTrue(waitFor(() -> slot.getChildCount() > 0));
        return editor;
    }

    /**
     * Opens the Frame tab and waits until its thumb list shows the given number of frames.
     */
    static RecyclerView selector(Activity editor, int frames) throws Exception {
        click(editor, "Frame");
        RecyclerView thumbs = editor.findViewById(R.id.layoutFrame).findViewById(R.id.thumbRecycler);
        assertTrue(waitFor(() -> thumbs.getChildCount() == frames));
        return thumbs;
    }

    /** Taps the collage at (middle, y) and answers the gallery with the named sticker, or a cancel. */
    private static Intent pick(View collage, float y, String picture) {
        // The collage view's context is the editor activity that receives the gallery result.
        Activity editor = (Activity) collage.getContext();
        // A down followed by an up at the same point and time counts as a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            collage.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, collage.getWidth() / 2f, y, 0));
        }
        // The tap must have started an activity for result, and its intent is returned to the
        // caller.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // A null picture answers RESULT_CANCELED; otherwise RESULT_OK with idRes set to the
        // sticker's path in the unpacked update, for example
        // dataDir/update/stickers/heart_blue.png.
        shadowOf(editor).receiveResult(pick, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra("idRes", editor.getApplicationInfo().dataDir + "/update/stickers/" + picture + ".png"));
        return pick;
    }
}
