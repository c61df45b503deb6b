/*
 * Reuses the gallery layout, with its scroller hidden, to show a selectable grid of every entry in
 * the stickers folder under the app data directory plus FileUtil.updateDir. A tap closes the
 * screen with RESULT_OK. The left button finishes without setting a result, so the caller gets the
 * default RESULT_CANCELED.
 */
package com.bravonex.photocollagemakerpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bravonex.photocollagemakerpro.gallery.GalleryAdapter;
import com.bravonex.photocollagemakerpro.gallery.GalleryItem;
import com.bravonex.photocollagemakerpro.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the stickers of the unpacked update; the picked file's path goes back as "idRes".
 */
public class StickerActivity extends BaseActivity {
    GalleryAdapter stickerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        findViewById(R.id.scroller).setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("Sticker");
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<GalleryItem> items = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and the loop's null
        // check then leaves the grid empty. Entries come in no guaranteed order, and subfolders
        // are listed too.
        File[] files = new File(getApplicationInfo().dataDir + FileUtil.updateDir, "stickers").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            GalleryItem item = new GalleryItem();
            item.path = files[i].getPath();
            items.add(item);
        }
        stickerAdapter = new GalleryAdapter(this);
        // Without this, GalleryAdapter.isEnabled returns false for every cell and the grid
        // delivers no item clicks.
        stickerAdapter.setSelectable(true);
        stickerAdapter.setItems(items);
        GridView gridView = (GridView) findViewById(R.id.gridGallery);
        gridView.setAdapter(stickerAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the path back from the adapter's public list, so the clicked position must
                // index the same list set above.
                setResult(RESULT_OK, new Intent().putExtra("idRes", stickerAdapter.items.get(position).path));
                finish();
            }
        });
    }
}
