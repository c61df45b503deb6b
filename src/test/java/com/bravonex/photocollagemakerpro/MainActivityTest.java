/*
 * Checks that the main screen offers four buttons, in the expected order and with the expected
 * labels, and that clicking each one starts its own activity, which next(main) then returns.
 */
package com.bravonex.photocollagemakerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void mainScreenOpensEachOfItsFourScreens() throws Exception {
        MainActivity main = startApp();
        Class<?>[] screens = {ChooseFrameActivity.class, GalleryActivity.class, MyPhotoActivity.class, PhotoFrameActivity.class};
        String[] labels = {"Start collage", "Photo editor", "My photo", "Photo frames"};
        // Assumes the buttons are the first four children of the content root's first child. A
        // change to that layout breaks these casts and the index-based match against labels and
        // screens.
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 4; i++) {
            Button button = (Button) buttons.getChildAt(i);
            assertEquals(labels[i], button.getText().toString());
            assertTrue(button.performClick());
            assertEquals(screens[i], next(main).getClass());
        }
    }
}
