/*
 * Robolectric tests of the blur-background border screen opened from the photo editor. They check
 * that the saved main.png matches the editor's layout and that each blur preset and border button
 * gives a distinct look. They also check that the size bar sets the border width in pixels, and
 * that saving hands back one flattened image, which the editor then shows alone. The helpers open
 * the screen, crop the middle row or column of a bitmap, and collect one bitmap per button.
 */
package com.bravonex.photocollagemakerpro;

import static com.bravonex.photocollagemakerpro.PhotoEditorTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.view.*;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.bravonex.photocollagemakerpro.util.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;
import java.util.function.Supplier;

public class BorderTest extends AppTest {
    /**
     * Holds the editor the last blur call started from, so tests can compare against its layout.
     */
    EditPhotoActivity editor;

    BorderActivity blur() throws Exception {
        return blur(openEditor(Color.BLACK));
    }

    /**
     * Clicks Blur and waits until the editor has started an activity, which happens only after
     * background work, then builds that activity.
     */
    BorderActivity blur(EditPhotoActivity editor) throws Exception {
        this.editor = editor;
        click(editor, "Blur");
        assertTrue(waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null));
        return next(editor);
    }

    /**
     * Decodes rootDir/main.png, the image the border screen starts from.
     */
    static Bitmap mainPng() { return BitmapFactory.decodeFile(FileUtil.rootDir + "/main.png"); }

    /**
     * A 1-pixel-wide column through the middle; for a 100x80 bitmap this is x = 50 across all 80
     * rows.
     */
    static Bitmap middleColumn(Bitmap b) { return Bitmap.createBitmap(b, b.getWidth() / 2, 0, 1, b.getHeight()); }

    static Bitmap middleRow(Bitmap b) { return Bitmap.createBitmap(b, 0, b.getHeight() / 2, b.getWidth(), 1); }

    /**
     * Passes spot a test for pixels whose lowest byte (blue) is neither 0 nor 255, such as the
     * in-between greys that blurring produces; only the first value of spot's result is used.
     */
    static float grey(Bitmap b) { return spot(middleColumn(b), c -> (c & 255) % 255 != 0)[0]; }

    /** What each button leaves to see, all different. */
    static List<Bitmap> looks(Supplier<Bitmap> look, BorderActivity border, String... buttons) {
        // Each label is clicked in turn and its bitmap is compared with every earlier one, so a
        // button that repeats an earlier look fails; with three buttons that makes 0, 1 and 2
        // comparisons.
        List<Bitmap> looks = new ArrayList<>();
        for (String label : buttons) {
            click(border, label);
            for (Bitmap earlier : looks) {
                assertFalse(earlier.sameAs(look.get()));
            }
            looks.add(look.get());
        }
        return looks;
    }

    @Test
    public void blurShowsSavedPhotoMovableOverBlurredCopyAndPresetsReblurIt() throws Exception {
        BorderActivity border = blur();
        // The border screen starts from exactly what the editor's layout drew.
        assertTrue(mainPng().sameAs(screen(editor.mainLayout)));
        Bitmap blurred = bitmap(border.backgroundView);
        drag(border.photoWrapper, Color.BLACK, 30, 20);
        // Blur 2 reproduces the first background, so it is the default preset; Blur 1 leaves fewer
        // in-between greys than that default.
        List<Bitmap> presets = looks(() -> bitmap(border.backgroundView), border, "Blur 1", "Blur 2", "Blur 3", "Blur 4", "Blur 5");
        assertTrue(presets.get(1).sameAs(blurred));
        assertTrue(grey(blurred) > grey(presets.get(0)));
    }

    @Test
    public void borderButtonsSizeBarAndPickerChangeBorderRoundPhoto() throws Exception {
        BorderActivity border = blur();
        // None, Square, Round and Dash must each frame the photo differently.
        looks(() -> screen(border.photoWrapper), border, "None", "Square", "Round", "Dash");
        click(border, "Color");
        // The picker's content view is a layout whose third and fourth children are seek bars; the
        // checks below expect a blue border after both are set to 0.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((SeekBar) picker.getChildAt(2)).setProgress(0);
        ((SeekBar) picker.getChildAt(3)).setProgress(0);
        click(picker, "OK");
        click(border, "Square");
        // At size 10, the framed photo's middle row and middle column each show about 20 blue
        // pixels, one border on each side, within 3.
        for (int size : new int[]{10, 40}) {
            ((SeekBar) border.findViewById(R.id.borderSize)).setProgress(size);
            Bitmap framed = screen(border.photoWrapper);
            assertEquals(2 * size, spot(middleRow(framed), is(Color.BLUE))[0], 3);
            assertEquals(2 * size, spot(middleColumn(framed), is(Color.BLUE))[0], 3);
        }
    }

    @Test
    public void savedBorderReturnsToEditorWhichShowsOnlyIt() throws Exception {
        // The photo gets a sticker and the third filter before blurring, so the border screen
        // works on the edited photo.
        EditPhotoActivity editor = openEditor(Color.BLACK);
        addSticker(editor);
        click(editor, "Filter");
        // screen idles the looper so the filter thumbnails are laid out before one is tapped.
        screen(editor.mainLayout);
        ((RecyclerView) editor.findViewById(R.id.thumbRecycler)).getChildAt(2).performClick();
        BorderActivity border = blur(editor);
        click(border, "Square");
        Bitmap shown = screen((View) border.backgroundView.getParent());
        // rightButton saves; waiting for the activity to finish ensures the result is set before
        // it is handed back.
        border.rightButton.performClick();
        assertTrue(waitFor(border::isFinishing));
        returnTo(editor, border);
        // main.png now holds exactly what the border screen showed, and the editor's photo view
        // displays that same bitmap.
        assertTrue(mainPng().sameAs(shown));
        assertTrue(bitmap(editor.photoView).sameAs(shown));
        Bitmap photo = screen(editor.photoView);
        // Painting white behind the transparent parts of the photo view's capture must reproduce
        // the whole editor layout, so nothing else, such as the sticker, is still drawn over it.
        new Canvas(photo).drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER);
        assertTrue(screen(editor.mainLayout).sameAs(photo));
    }
}
