/*
 * Tests the saved-photo screens. Photos are written straight into FileUtil.photoDir as 2x1 PNGs
 * with separate left and right colours, so each check can tell which file and which side it is
 * seeing. The My photo list is read into a sorted map from name to row, and FinishActivity's
 * Share, Delete, Wallpaper and top-right buttons are checked through the intents they start, the
 * files they change and, for the wallpaper, the pixels its engine draws onto a surface backed by a
 * bitmap.
 */
package com.bravonex.photocollagemakerpro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.*;

import com.bravonex.photocollagemakerpro.liveWall.LiveWallpaper;
import com.bravonex.photocollagemakerpro.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.*;

public class SavedPhotoTest extends AppTest {

    @Test
    public void myPhotoListsThePngsWithNameAndDateAndATapShowsOne() throws Exception {
        MainActivity main = startApp();
        assertTrue(rows(myPhoto(main)).isEmpty());
        // GregorianCalendar months are zero-based, so a month argument of 2 shows as 03 in the
        // expected day/month/year text.
        photo("a.png", Color.RED, Color.RED).setLastModified(new GregorianCalendar(2024, 2, 5, 12, 0).getTimeInMillis());
        photo("b.png", Color.BLUE, Color.BLUE);
        // A file that isn't a PNG must not be listed.
        new File(FileUtil.photoDir, "notes.txt").createNewFile();
        MyPhotoActivity my = myPhoto(main);
        Map<String, View> rows = rows(my);
        // The map is a TreeMap, so this checks which names appear, not the order of the rows on
        // screen.
        assertEquals("[a.png, b.png]", rows.keySet().toString());
        assertEquals("05/03/2024", ((TextView) rows.get("a.png").findViewById(R.id.photoDate)).getText().toString());
        rows.get("b.png").performClick();
        ImageView shown = ((Activity) next(my)).findViewById(R.id.imageView);
        assertEquals(Color.BLUE, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void shareSendsTheFileAsAPngContentUriThroughAChooser() throws Exception {
        FinishActivity finish = open(photo("a.png", Color.RED, Color.GREEN));
        click(finish, "Share");
        // The share intent is wrapped in a chooser, and the real send intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(finish).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        Bitmap shared = BitmapFactory.decodeStream(finish.getContentResolver().openInputStream(uri));
        // Reading the right-hand pixel through the content URI proves the shared stream is this
        // photo's file.
        assertEquals(Color.GREEN, shared.getPixel(1, 0));
    }

    @Test
    public void deleteAsksFirstAndMyPhotoReloadsWithoutIt() throws Exception {
        File photo = photo("a.png", Color.RED, Color.RED);
        photo("b.png", Color.BLUE, Color.BLUE);
        MyPhotoActivity my = myPhoto(startApp());
        rows(my).get("a.png").performClick();
        FinishActivity finish = next(my);
        // The negative answer must keep both the file and the screen.
        answerDelete(finish, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(photo.exists());
        assertFalse(finish.isFinishing());
        answerDelete(finish, AlertDialog.BUTTON_POSITIVE);
        assertFalse(photo.exists());
        assertTrue(finish.isFinishing());
        // The test hands the finished screen's result back to My photo by hand, which makes the
        // list reload without the deleted row.
        shadowOf(my).receiveResult(finish.getIntent(), shadowOf(finish).getResultCode(), null);
        assertEquals("[b.png]", rows(my).keySet().toString());
    }

    @Test
    public void wallpaperOpensThePreviewWhoseEngineDrawsThePhoto() throws Exception {
        FinishActivity finish = open(photo("a.png", Color.RED, Color.BLUE));
        click(finish, "Wallpaper");
        Intent preview = shadowOf(finish).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(finish, LiveWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        Bitmap surface = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(surface) : null);
        // onSurfaceChanged is called directly to make the engine draw once. Red on the left and
        // blue on the right show that the photo is stretched across the whole surface.
        Robolectric.setupService(LiveWallpaper.class).onCreateEngine().onSurfaceChanged(holder, PixelFormat.RGBA_8888, 40, 30);
        assertEquals(Color.RED, surface.getPixel(5, 15));
        assertEquals(Color.BLUE, surface.getPixel(35, 15));
    }

    @Test
    public void topRightButtonReturnsToTheMainScreen() throws Exception {
        FinishActivity finish = open(photo("a.png", Color.RED, Color.RED));
        finish.findViewById(R.id.btnRight).performClick();
        Intent home = shadowOf(finish).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP means the existing main screen is reused rather than another one being stacked
        // on top.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(finish.isFinishing());
    }

    private static File photo(String name, int left, int right) throws Exception {
        // The left and right colours become the PNG's two pixels at x 0 and 1. The directory must
        // already exist, or FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(new int[]{left, right}, 2, 1, Bitmap.Config.ARGB_8888);
        File file = new File(FileUtil.photoDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static MyPhotoActivity myPhoto(MainActivity main) {
        click(main, "My photo");
        return next(main);
    }

    private static FinishActivity open(File photo) throws Exception {
        MyPhotoActivity my = myPhoto(startApp());
        rows(my).get(photo.getName()).performClick();
        return next(my);
    }

    private static Map<String, View> rows(MyPhotoActivity my) {
        // Idling the main looper lets pending list work run before the rows are read.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = my.findViewById(R.id.recyclerView);
        Map<String, View> rows = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are keyed by their displayed name, so two rows with the same name would leave
            // only the last one.
            rows.put(((TextView) row.findViewById(R.id.photoName)).getText().toString(), row);
        }
        return rows;
    }

    private static void answerDelete(FinishActivity finish, int button) {
        click(finish, "Delete");
        // This screen uses the framework AlertDialog, which ShadowAlertDialog tracks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
