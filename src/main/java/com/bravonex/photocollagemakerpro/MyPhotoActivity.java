/*
 * Lists saved PNG files from the photo directory with name, path and last-modified date, and opens
 * FinishActivity for a tapped one. The adapter is built once with the photoItems list. loadFiles
 * clears and refills that same list object rather than replacing it, so notifyDataSetChanged is
 * enough to refresh. Request code 435 links the FinishActivity launch to onActivityResult, which
 * reloads the list when that screen reports RESULT_OK after a delete.
 */
package com.bravonex.photocollagemakerpro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cleanlib.core.callback.AdCallback;
import cleanlib.core.ad.InterstitialAds;

import com.bravonex.photocollagemakerpro.Object.PhotoItem;
import com.bravonex.photocollagemakerpro.adapter.PhotoListAdapter;
import com.bravonex.photocollagemakerpro.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyPhotoActivity extends BaseActivity {
    /**
     * This is an intermediate list of matching files. photoItems, built from it, is what the
     * adapter shows.
     */
    ArrayList<File> files = new ArrayList<>();
    ArrayList<PhotoItem> photoItems = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    PhotoListAdapter photoAdapter;
    InterstitialAds interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        setupHeader();
        // loadFiles runs before setupRecycler, so the list is already filled when the adapter is
        // created.
        loadFiles();
        setupRecycler();
        interstitialAd = InterstitialAds.create(this, getString(R.string.facebook_interstitial_id));
        interstitialAd.load();
        interstitialAd.setCallback(new AdCallback() {
            @Override
            public void onLoaded() {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    private void setupHeader() {
        backButton = (ImageView) findViewById(R.id.btnLeft);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("My Photo");

        titleText.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        photoAdapter = new PhotoListAdapter(photoItems, this);
        photoAdapter.setOnPhotoClickListener(new PhotoListAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int position) {
                Intent intent = new Intent(MyPhotoActivity.this, FinishActivity.class);
                // Only the file name is passed, and FinishActivity rebuilds the full path from
                // FileUtil.photoDir.
                intent.putExtra("saveName", photoItems.get(position).getName());
                // The request code 435 must equal the one checked in onActivityResult, or deletes
                // will not trigger a reload.
                startActivityForResult(intent, 435);
            }
        });
        recyclerView.setAdapter(photoAdapter);


    }

    private void loadFiles() {
        File fileRoot = new File(FileUtil.photoDir);
        File[] fileArr = fileRoot.listFiles();
        files.clear();
        for (int i = 0; i < fileArr.length; i++) {
            File itemFile = fileArr[i];
            // Only names ending in ".png" or ".PNG" are kept, so a mixed-case ending such as
            // ".Png" is skipped.
            if (itemFile.getName().endsWith(".png") || itemFile.getName().endsWith(".PNG")) {
                files.add(itemFile);
            }
        }
        photoItems.clear();
        for (File f : files) {
            addPhotoItem(f);
        }
    }

    private void addPhotoItem(File file) {
        // The format gives a two-digit day, two-digit month and four-digit year separated by
        // slashes, using the default locale. A new formatter is built for each file.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String path = file.getAbsolutePath();
        // File.lastModified() returns milliseconds since the epoch, or 0 when the file cannot be
        // read. In that case the displayed date is the epoch day.
        Date lastModDate = new Date(file.lastModified());
        String filename = file.getName();
        String dateCreated = sdf.format(lastModDate);
        photoItems.add(new PhotoItem(filename, path, dateCreated));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results, such as RESULT_CANCELED from pressing back, leave the list unchanged.
        if (requestCode == 435 && resultCode == RESULT_OK) {
            loadFiles();
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen finishes first, and the ad is then shown over it.
        super.onBackPressed();
        interstitialAd.show();
    }
}
