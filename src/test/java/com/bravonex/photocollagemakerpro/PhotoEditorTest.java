/*
 * Drives the photo editor end to end under Robolectric. Solid-colour 2x1 PNGs are put into
 * MediaStore and the editor is reached through the main screen and the gallery. Results are
 * checked by rendering the edit area and finding content by its colour: spot gives the pixel count
 * and centroid, which drag and pinch then use as touch targets through raw MotionEvents built by
 * touch. addText and addSticker go into their sub-activities and come back to the same editor.
 */
package com.bravonex.photocollagemakerpro;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.bravonex.photocollagemakerpro.util.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.util.*;
import java.util.function.IntPredicate;

public class PhotoEditorTest extends AppTest {

    /** Puts 2x1 photos of these colours into MediaStore, oldest first, and opens the gallery's first. */
    static EditPhotoActivity openEditor(int... colors) throws Exception {
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        for (int color : colors) {
            ContentValues values = new ContentValues();
            // The colour's int value becomes the display name, so photos only get distinct names
            // when their colours differ.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, color + ".png");
            try (OutputStream out = media.openOutputStream(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
                Bitmap.createBitmap(new int[]{color, color}, 2, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        MainActivity main = startApp();
        click(main, "Photo editor");
        GalleryActivity gallery = next(main);
        assertTrue(waitFor(() -> gallery.gridView.getChildCount() == colors.length));
        // The photos are listed on a helper thread, which ends once it has handed them over.
        assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == GalleryActivity.class)));
        // Item 0 is the gallery's first cell. After BLUE and then GREEN are inserted,
        // galleryOpensNewestPhoto expects GREEN here, so the gallery lists the newest photo first.
        gallery.gridView.performItemClick(gallery.gridView.getChildAt(0), 0, 0);
        return next(gallery);
    }

    static IntPredicate is(int color) { return c -> c == color; }

    /** Count, mean x and mean y of the matching pixels. */
    static float[] spot(Bitmap bitmap, IntPredicate match) {
        // s holds running sums of count, x and y. When nothing matches, the count stays 0 and both
        // means come out as 0f/0f, which is NaN. Example: in a 2x1 bitmap where only the right
        // pixel matches, the result is {1, 1, 0}.
        float[] s = new float[3];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (match.test(bitmap.getPixel(x, y))) {
                    s = new float[]{s[0] + 1, s[1] + x, s[2] + y};
                }
            }
        }
        return new float[]{s[0], s[1] / s[0], s[2] / s[0]};
    }

    static void touch(View view, int action, float... xy) {
        // The values are taken as x,y pairs; with an odd count the last value is dropped. Pointer
        // ids are fixed at {0, 1}, so at most two pointers can be sent.
        PointerCoords[] at = new PointerCoords[xy.length / 2];
        for (int i = 0; i < at.length; i++) {
            at[i] = new PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Both times are 0 and the precisions are 1. The event goes straight to the view's
        // dispatchTouchEvent, not through the window.
        view.dispatchTouchEvent(obtain(0, 0, action, at.length, new int[]{0, 1}, at, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Drags the pixels of this colour by (dx, dy), checks that they followed and returns their spot. */
    static float[] drag(View view, int color, float dx, float dy) {
        float[] from = spot(screen(view), is(color));
        assertTrue(from[0] > 0);
        // The finger lands on the colour's centroid and reaches the target in a single MOVE.
        // Example: a centroid at (100, 200) with dx 40 and dy -30 should end up at (140, 170).
        touch(view, ACTION_DOWN, from[1], from[2]);
        touch(view, ACTION_MOVE, from[1] + dx, from[2] + dy);
        touch(view, ACTION_UP, from[1] + dx, from[2] + dy);
        float[] to = spot(screen(view), is(color));
        // A 1 px tolerance absorbs rounding when the moved content is resampled.
        assertArrayEquals(new float[]{from[1] + dx, from[2] + dy}, Arrays.copyOfRange(to, 1, 3), 1);
        return to;
    }

    static void pinch(View view, float[] spot, int gap) {
        // Pinches outward: the two fingers start gap apart and finish 2*gap apart, both centred on
        // the spot.
        float x = spot[1], y = spot[2], d = gap / 2f;
        touch(view, ACTION_DOWN, x - d, y);
        // The first pass sends POINTER_DOWN for pointer index 1, and the update clause turns every
        // later pass into a MOVE. With gap 180, d runs 90, 112.5, 135, 157.5, 180, giving five
        // events and a span growing from 180 to 360.
        for (int action = ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT; d <= gap; d += gap / 8f, action = ACTION_MOVE) {
            touch(view, action, x - d, y, x + d, y);
        }
        // The second finger is lifted first, as POINTER_UP with index 1, then the first finger
        // with a plain UP.
        touch(view, ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, x - gap, y, x + gap, y);
        touch(view, ACTION_UP, x - gap, y);
    }

    static void addText(EditPhotoActivity editor, boolean done) {
        click(editor, "Text");
        TextEditActivity text = next(editor);
        ((EditText) text.findViewById(R.id.editText)).setText("Hi");
        // Done confirms the text and a back press cancels it. Either way, returnTo brings control
        // back to the editor.
        if (done) click(text, "Done");
        else text.onBackPressed();
        returnTo(editor, text);
    }

    /** Picks the second of the three stickers and returns its colour. */
    static int addSticker(EditPhotoActivity editor) {
        click(editor, "Sticker");
        StickerActivity stickers = next(editor);
        GridView grid = stickers.findViewById(R.id.gridGallery);
        assertEquals(3, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The sticker's colour is read from its source file at (64, 64). The drag and pinch checks
        // then find the sticker on screen by that exact value.
        int color = BitmapFactory.decodeFile(stickers.stickerAdapter.items.get(1).path).getPixel(64, 64);
        returnTo(editor, stickers);
        return color;
    }

    @Test
    public void galleryOpensNewestPhotoFittedAndPinchZooms() throws Exception {
        EditPhotoActivity editor = openEditor(Color.BLUE, Color.GREEN);
        float[] photo = spot(screen(editor.mainLayout), is(Color.GREEN));
        int width = editor.mainLayout.getWidth();
        // A 2x1 photo fitted to width w is w by w/2, so it covers w*w/2 pixels, give or take w.
        // For example, w = 320 gives 51200 ± 320. The centroid must sit at the layout's centre.
        assertEquals(width * width / 2, photo[0], width);
        assertArrayEquals(new float[]{width / 2f, editor.mainLayout.getHeight() / 2f}, Arrays.copyOfRange(photo, 1, 3), 1);
        pinch(editor.mainLayout, photo, 180);
        // After pinching out by 180 px, the visible green area must be more than 20% larger.
        assertTrue(spot(screen(editor.mainLayout), is(Color.GREEN))[0] > 1.2 * photo[0]);
    }

    @Test
    public void filterOverlaysPhotoAtBarAlphaUntilClosed() throws Exception {
        EditPhotoActivity editor = openEditor(Color.GREEN);
        View panel = editor.findViewById(R.id.layoutFilter);
        click(editor, "Filter");
        screen(editor.mainLayout);
        ((RecyclerView) editor.findViewById(R.id.thumbRecycler)).getChildAt(2).performClick();
        // Thumbnail index 2 is expected to apply the filter2 drawable; its top-left pixel is taken
        // as the filter's colour.
        int filter = BitmapFactory.decodeResource(editor.getResources(), R.drawable.filter2).getPixel(0, 0);
        for (int alpha : new int[]{178, 60}) {
            ((SeekBar) editor.findViewById(R.id.alphaFilter)).setProgress(alpha);
            int shown = screen(editor.mainLayout).getPixel(160, 150);
            // The photo is pure green and has no red, so any red in the shown pixel comes from the
            // filter drawn at the bar's alpha. Example: a filter red of 255 at alpha 178 should
            // show about 178, within 2.
            assertEquals(Color.red(filter) * alpha / 255f, Color.red(shown), 2);
        }
        editor.findViewById(R.id.btnClose).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        click(editor, "Filter");
        // While the panel is open, the first back press only hides the panel. The second, with the
        // panel already gone, finishes the editor.
        editor.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stickerGoesOnPhotoAndMovesAndScalesByTouch() throws Exception {
        EditPhotoActivity editor = openEditor(Color.GREEN);
        int color = addSticker(editor);
        float[] sticker = drag(editor.mainLayout, color, 40, -30);
        pinch(editor.mainLayout, sticker, 40);
        assertTrue(spot(screen(editor.mainLayout), is(color))[0] > 3 * sticker[0]);
        // Scaling the sticker must leave the photo itself at the layout's width.
        assertEquals(editor.mainLayout.getWidth(), editor.photoView.getImageWidth(), 0);
    }

    @Test
    public void typedTextComesBackAsMovablePicture() throws Exception {
        EditPhotoActivity editor = openEditor(Color.GREEN);
        addText(editor, true);
        // The typed text has to come back as exactly Color.RED pixels, because drag finds it by
        // that colour and then checks that it moved.
        drag(editor.mainLayout, Color.RED, -50, 40);
    }

    @Test
    public void saveAndShareWriteTimeNamedPngThatFinishShows() throws Exception {
        EditPhotoActivity editor = openEditor(Color.GREEN);
        // Both the top-right button and Share save the picture before opening FinishActivity.
        for (Runnable save : new Runnable[]{editor.rightButton::performClick, () -> click(editor, "Share")}) {
            save.run();
            assertTrue(waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null));
            FinishActivity finish = next(editor);
            String name = finish.getIntent().getStringExtra("saveName");
            // The file name is the save time in epoch milliseconds plus ".png", and must be within
            // 5 s of now.
            assertEquals(System.currentTimeMillis(), Long.parseLong(name.replace(".png", "")), 5000);
            Bitmap png = BitmapFactory.decodeFile(FileUtil.photoDir + "/" + name);
            // The saved PNG must equal the current rendering of the edit area pixel for pixel, and
            // FinishActivity must show the same image.
            assertTrue(png.sameAs(screen(editor.mainLayout)));
            assertTrue(bitmap(finish.imageView).sameAs(png));
        }
    }

    @Test
    public void cancelledTextAddsNothingAndUnwritableSaveReportsError() throws Exception {
        EditPhotoActivity editor = openEditor(Color.GREEN);
        addText(editor, true);
        Bitmap withText = screen(editor.mainLayout);
        addText(editor, false);
        assertTrue(screen(editor.mainLayout).sameAs(withText));
        // File.delete only removes an empty directory, so this passes only while no photo has been
        // saved yet. Without the directory, the save must fail and report "Create File Error".
        assertTrue(new File(FileUtil.photoDir).delete());
        editor.rightButton.performClick();
        assertTrue(waitFor(() -> "Create File Error".equals(ShadowToast.getTextOfLatestToast())));
    }
}
