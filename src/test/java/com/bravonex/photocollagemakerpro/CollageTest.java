package com.bravonex.photocollagemakerpro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

public class CollageTest extends AppTest {

    // Start collage and the collage editor

    @Test
    public void startCollagePagesFramesAndOpensTheTappedOne() throws Exception {
        ViewPager noUpdate = Robolectric.buildActivity(ChooseFrameActivity.class).setup().get().findViewById(R.id.pager_list_frame);
        assertEquals(0, noUpdate.getAdapter().getCount());
        RecyclerView cells = cells();
        assertEquals(4, ((GridLayoutManager) cells.getLayoutManager()).getSpanCount());
        int colour = bitmap(cells.getChildAt(2).findViewById(R.id.image_frame)).getPixel(2, 2);
        ((CirclePageIndicator) cells.getRootView().findViewById(R.id.indicator)).setCurrentItem(0);
        assertTrue(cells.getChildAt(2).performClick());
        EditPhotoWithFrameActivity editor = next((Activity) cells.getContext());
        assertEquals(colour, bitmap(editor.findViewById(R.id.imageSrc)).getPixel(2, 2));
    }

    @Test
    public void frameSelectorSwitchesToEachTappedFrame() throws Exception {
        var editor = openCollage();
        RecyclerView thumbs = selector(editor, 3);
        View frame = editor.findViewById(R.id.imageSrc);
        for (int i = 0; i < 3; i++) {
            View thumb = thumbs.getChildAt(i);
            assertTrue(waitFor(() -> bitmap(thumb) != null));
            thumb.performClick();
            assertEquals(bitmap(thumb).getPixel(2, 2), bitmap(frame).getPixel(2, 2));
        }
    }

    @Test
    public void pickedPhotoFillsItsSlotBehindTheFrameAfterACancel() throws Exception {
        var editor = openCollage();
        View layout = editor.findViewById(R.id.mainLayout);
        int w = layout.getWidth();
        shot(layout);
        pick(layout, w / 3, null);
        assertEquals(GalleryActivity.class.getName(), pick(layout, w / 3, "heart_blue").getComponent().getClassName());
        pick(layout, w, "circle_red");
        Bitmap shown = shot(layout);
        assertEquals(Color.rgb(52, 152, 219), shown.getPixel(w / 2, w / 3));
        assertEquals(Color.rgb(231, 76, 60), shown.getPixel(w / 2, w));
        assertEquals(bitmap(editor.findViewById(R.id.imageSrc)).getPixel(2, 2), shown.getPixel(w / 2, 2 * w / 3));
    }

    @Test
    public void filterStickerTextAndSaveWork() throws Exception {
        var editor = openCollage();
        int frame = bitmap(editor.findViewById(R.id.imageSrc)).getPixel(2, 2);
        click(editor.getWindow(), "Filter");
        RecyclerView filters = editor.findViewById(R.id.layoutFilter).findViewById(R.id.thumbRecycler);
        assertTrue(waitFor(() -> filters.getChildCount() > 3));
        filters.getChildAt(3).performClick();
        int filter = bitmap(filters.getChildAt(3)).getPixel(2, 2);
        click(editor.getWindow(), "Sticker");
        StickerActivity stickers = next(editor);
        GridView grid = stickers.findViewById(R.id.gridGallery);
        grid.performItemClick(null, 0, 0);
        int sticker = BitmapFactory.decodeFile(shadowOf(stickers).getResultIntent().getStringExtra("idRes")).getPixel(64, 64);
        returnResult(stickers, editor);
        click(editor.getWindow(), "Text");
        TextEditActivity text = next(editor);
        ((EditText) text.findViewById(R.id.editText)).setText("Hi");
        click(text.getWindow(), "Done");
        returnResult(text, editor);
        editor.findViewById(R.id.btnRight).performClick();
        assertTrue(waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null));
        FinishActivity finish = next(editor);
        Bitmap saved = bitmap(finish.findViewById(R.id.imageView));
        int w = saved.getWidth(), h = saved.getHeight(), pixels[] = new int[w * h];
        saved.getPixels(pixels, 0, w, 0, 0, w, h);
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == sticker));
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == Color.RED));
        assertEquals(Color.red(frame) + (Color.red(filter) - Color.red(frame)) * 178 / 255f, Color.red(saved.getPixel(2, 2)), 2);
    }

    // Photo frames and frame detail

    @Test
    public void categoriesAreListedWithIconAndName() throws Exception {
        RecyclerView list = list(open(start()));
        int[] icons = {Color.rgb(232, 67, 147), Color.rgb(0, 184, 148), Color.rgb(225, 112, 85)};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(new String[]{"Love", "Nature", "Duo"}[i], ((TextView) row.findViewById(R.id.CatName)).getText().toString());
            assertTrue(waitFor(() -> bitmap(row.findViewById(R.id.imageSrc)) != null));
            assertEquals(icons[i], bitmap(row.findViewById(R.id.imageSrc)).getPixel(48, 48));
        }
    }

    @Test
    public void errorDialogTryAgainReloadsAndExitCloses() throws Exception {
        MainActivity main = start();
        String server = System.getProperty("server.url");
        System.setProperty("server.url", "http://127.0.0.1:1");
        try {
            Activity closed = open(main);
            click(errorDialog(), "Exit");
            assertTrue(waitFor(closed::isFinishing));
            Activity frames = open(main);
            Window dialog = errorDialog();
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
        assertTrue(waitFor(() -> grid.getChildCount() == 2 && bitmap(grid.getChildAt(1)) != null));
        assertEquals(Color.rgb(99, 110, 114), bitmap(grid.getChildAt(1)).getPixel(2, 2));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        EditPhotoWithFrameActivity editor = next(detail);
        View frame = editor.findViewById(R.id.imageSrc);
        assertEquals(Color.rgb(250, 177, 160), bitmap(frame).getPixel(2, 2));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.photoSortWrapper2).getVisibility());
        selector(editor, 2).getChildAt(1).performClick();
        assertTrue(waitFor(() -> bitmap(frame).getPixel(2, 2) == Color.rgb(99, 110, 114)));
    }

    @Test
    public void failedFrameDownloadShowsDownloadFail() throws Exception {
        var intent = detail(0).getIntent();
        intent.putExtra("framedata", new ArrayList<>(Arrays.asList("missing.png")));
        FrameDetailActivity detail = Robolectric.buildActivity(FrameDetailActivity.class, intent).setup().get();
        ((GridView) detail.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> "Download fail...".equals(ShadowToast.getTextOfLatestToast())));
    }

    private static PhotoFrameActivity open(MainActivity main) {
        click(main.getWindow(), "Photo frames");
        return next(main);
    }

    private static RecyclerView list(Activity frames) throws Exception {
        RecyclerView list = frames.findViewById(R.id.recyclerFrame);
        assertTrue(waitFor(() -> list.getChildCount() == 3));
        return list;
    }

    private static FrameDetailActivity detail(int category) throws Exception {
        PhotoFrameActivity frames = open(start());
        ((ViewGroup) list(frames).getChildAt(category)).getChildAt(0).performClick();
        return next(frames);
    }

    private static Window errorDialog() throws Exception {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog().getWindow();
    }

    /** A fresh Picasso: a former test may have left the shared one with a batch it never hands over. */
    private static MainActivity start() throws Exception {
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        return startApp();
    }

    private static RecyclerView cells() throws Exception {
        MainActivity main = start();
        click(main.getWindow(), "Start collage");
        RecyclerView cells = next(main).findViewById(R.id.recycler_list_frame);
        assertTrue(waitFor(() -> cells.getChildCount() == 3));
        return cells;
    }

    private static EditPhotoWithFrameActivity openCollage() throws Exception {
        RecyclerView cells = cells();
        cells.getChildAt(0).performClick();
        EditPhotoWithFrameActivity editor = next((Activity) cells.getContext());
        ViewGroup slot = editor.findViewById(R.id.photoSortWrapper1);
        assertTrue(waitFor(() -> slot.getChildCount() > 0));
        return editor;
    }

    private static RecyclerView selector(Activity editor, int frames) throws Exception {
        click(editor.getWindow(), "Frame");
        RecyclerView thumbs = editor.findViewById(R.id.layoutFrame).findViewById(R.id.thumbRecycler);
        assertTrue(waitFor(() -> thumbs.getChildCount() == frames));
        return thumbs;
    }

    private static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Taps the collage at (middle, y) and answers the gallery with the named sticker, or a cancel. */
    private static Intent pick(View collage, float y, String picture) {
        Activity editor = (Activity) collage.getContext();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            collage.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, collage.getWidth() / 2f, y, 0));
        }
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra("idRes", editor.getApplicationInfo().dataDir + "/update/stickers/" + picture + ".png"));
        return pick;
    }

    private static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Picasso hands images over in batches every 200 ms: the clock runs on first. */
    private static Bitmap bitmap(View image) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) image).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private static void click(Window window, String label) {
        ArrayList<View> views = new ArrayList<>();
        window.getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(view -> !view.isClickable());
        assertTrue(views.get(0).performClick());
    }
}
