/*
 * Lists every image in the device's external MediaStore in a grid, highest _id first, and acts on
 * the tapped image's path. A background thread does the query, and the result is posted back
 * through a Handler so the adapter is filled on the UI thread. The "fromMain" extra decides what
 * happens on a tap. A value of 1 opens the editor with the path and keeps the gallery open. Any
 * other value returns the path to the caller as "idRes" with RESULT_OK and closes. An interstitial
 * ad is shown when leaving with the system back key.
 */
package com.bravonex.photocollagemakerpro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cleanlib.core.callback.AdCallback;
import cleanlib.core.ad.InterstitialAds;

import com.bravonex.photocollagemakerpro.gallery.GalleryAdapter;
import com.bravonex.photocollagemakerpro.gallery.GalleryItem;

import java.util.ArrayList;
import java.util.Collections;

public class GalleryActivity extends AppCompatActivity {
    GridView gridView;
    int itemCount;
    ArrayList<String> imagePaths;
    GalleryAdapter galleryAdapter;
    Handler handler;
    LinearLayout imageContainer;
    HorizontalScrollView scroller;
    ProgressDialog progressDialog;
    TextView titleText;
    ImageView backButton;
    boolean fromMain;
    InterstitialAds interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        this.imagePaths = new ArrayList<String>();
        // Only the exact value 1 counts. A missing extra reads as 0, which selects the
        // return-a-result mode.
        this.fromMain = getIntent().getIntExtra("fromMain", 0) == 1;
        setupViews();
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

    private void setupTitleBar(){
        backButton = (ImageView)findViewById(R.id.btnLeft);
        titleText = (TextView)findViewById(R.id.titleText);
        titleText.setText("Pick photo");
        titleText.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupViews() {
        this.itemCount = 0;
        // The Handler is created on the main thread, so it is bound to the main looper and
        // runnables posted to it run where views may be touched.
        handler = new Handler();
        this.imageContainer = findViewById(R.id.containerImage);
        this.scroller = findViewById(R.id.scroller);
        this.scroller.setVisibility(View.GONE);
        this.setupTitleBar();
        this.gridView = findViewById(R.id.gridGallery);
        this.gridView.setFastScrollEnabled(true);
        this.galleryAdapter = new GalleryAdapter(this);
        // onItemClickListener is a field initializer, which runs when the activity is constructed,
        // before onCreate. It is therefore already set when it is registered here.
        this.gridView.setOnItemClickListener(this.onItemClickListener);
        this.galleryAdapter.setSelectable(true);
        this.gridView.setAdapter(this.galleryAdapter);
        // The grid is attached with an empty adapter first and fills when the posted runnable
        // runs.
        new Thread() {
            @Override
            public void run() {
                final ArrayList<GalleryItem> items = loadImages();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        galleryAdapter.setItems(items);
                    }
                });
            }
        }.start();
        setupProgressDialog();
    }

    private void setupProgressDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Create photo for video");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
    }

    /**
     * The query sorts by _id ascending, and reversing gives highest _id first. For example, rows
     * with _id 3, 7 and 9 become 9, 7, 3.
     */
    private ArrayList<GalleryItem> loadImages() {
        ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
        queryImages(items);
        Collections.reverse(items);
        return items;
    }

    private void queryImages(ArrayList<GalleryItem> items) {
        try {
            // "_data" is the MediaStore column holding the file path. "_id" is fetched and also
            // used as the sort order.
            String[] projections = {"_data", "_id"};
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, null, null, "_id");
            // With a null cursor or zero rows, items stays empty and the grid shows nothing.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    GalleryItem item = new GalleryItem();
                    item.path = cursor.getString(cursor.getColumnIndex("_data"));
                    items.add(item);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (fromMain) {
                // The path is read from the adapter's items list by grid position. The return
                // keeps the result branch below from also running.
                startActivity(new Intent(GalleryActivity.this, EditPhotoActivity.class).putExtra("path", galleryAdapter.items.get(position).path));
                return;
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra("idRes", galleryAdapter.items.get(position).path);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity first, and the ad is then shown over the
        // closing screen.
        super.onBackPressed();
        interstitialAd.show();
    }
}
