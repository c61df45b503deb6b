/*
 * Shows the stored frame list as a paged grid and opens the frame editor for the one tapped.
 * onCreate sizes the top bar, loads an interstitial and parses the frame JSON from PreferenceStore
 * into shuffled FrameInfo entries and FrameItem previews. It hands the previews to FrameGallery as
 * a 4 by 5 grid and attaches the page indicator. A tap reaches onItemClick, whose item index
 * selects the entry in the shuffled frameItems list for openFrame. The interstitial is shown on
 * back.
 */
package com.bravonex.photocollagemakerpro;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cleanlib.core.ad.InterstitialAds;
import cleanlib.core.listener.AdCallback;

import com.bravonex.photocollagemakerpro.customView.FrameGallery;
import com.bravonex.photocollagemakerpro.customView.GridSizeListener;
import com.bravonex.photocollagemakerpro.model.FrameInfo;
import com.bravonex.photocollagemakerpro.model.FrameItem;
import com.bravonex.photocollagemakerpro.prefs.PreferenceStore;
import com.bravonex.photocollagemakerpro.util.DebugLog;
import com.bravonex.photocollagemakerpro.util.FileUtil;
import com.bravonex.photocollagemakerpro.util.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseFrameActivity extends BaseActivity implements GridSizeListener {
    /**
     * Frame entries parsed from stored JSON and shuffled once in loadFrames; positions in this
     * list are the indexes carried by previewItems and used by openFrame.
     */
    ArrayList<FrameInfo> frameItems;
    String[] thumbNames = null;
    String[] bigNames = null;
    ArrayList<String> selectedNames;
    /**
     * App data directory; frame files are found at basePath + FileUtil.framesDir + separator +
     * file name.
     */
    String basePath = "";
    private List<FrameItem> previewItems;
    /* UI */
    ImageView backImage;
    ImageView moreAppImage;
    RelativeLayout topBarLayout;
    ViewPager framePager;
    TextView titleText;
    CirclePageIndicator pageIndicator;
    String thumbPrefix;
    String imagePrefix;
    private InterstitialAds interstitialAd;
    /**
     * Gallery cell size; stays 150x150 unless loadFrames measures the first thumbnail.
     */
    private int imageWidth = 150;
    private int imageHeight = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_frame);

        backImage = (ImageView) findViewById(R.id.image_back);
        moreAppImage = (ImageView) findViewById(R.id.image_more_app);
        topBarLayout = (RelativeLayout) findViewById(R.id.layoutTopBar);
        framePager = (ViewPager) findViewById(R.id.pager_list_frame);
        titleText = (TextView) findViewById(R.id.text_top_title);
        titleText.setText(R.string.text_choose_frame);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        interstitialAd = InterstitialAds.create(this, getString(R.string.facebook_interstitial_id));
        interstitialAd.load();
        interstitialAd.setCallback(new AdCallback() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        setupLayout();

        // Any exception while parsing JSON, reading package info or building the gallery is caught
        // and printed, and the gallery and indicator are then not set up.
        try {
            loadFrames();

            FrameGallery.create(this, getSupportFragmentManager(), framePager)
                    .setSizeListener(this)
                    .setItems(previewItems)
                    .setItemSize(imageWidth, imageHeight)
                    .setGridSize(4, 5)
                    .show();

            pageIndicator.setViewPager(framePager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupLayout() {
        // Integer division runs before the multiply, e.g. heightPixels 1920 gives 1920/100 = 19,
        // times 7 = 133 px. The back and more-app icons become squares of that size.
        int topBarHeight = ImageLoader.getDisplayMetrics(this).heightPixels / 100 * 7;
        ViewGroup.LayoutParams params = topBarLayout.getLayoutParams();
        params.height = topBarHeight;
        ImageLoader.setViewSize(backImage, topBarHeight, topBarHeight);
        ImageLoader.setViewSize(moreAppImage, topBarHeight, topBarHeight);
    }

    private void loadFrames() throws Exception {
        previewItems = new ArrayList<FrameItem>();
        // The frame list is a JSON string under frobj holding a listimg array of {thumb,
        // name_big}; the empty default leaves previewItems empty and frameItems null.
        String data = (String) PreferenceStore.get("frobj", "");
        if (data.length() > 0) {
            JSONObject object = new JSONObject(data);
            JSONArray items = object.getJSONArray("listimg");
            thumbNames = new String[items.length()];
            bigNames = new String[items.length()];
            int len = items.length();
            frameItems = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String thumb = item.getString("thumb");
                String name_big = item.getString("name_big");
                FrameInfo info = new FrameInfo(name_big, i, thumb);
                frameItems.add(info);
                bigNames[i] = name_big;
                thumbNames[i] = thumb;
            }

            if (thumbNames != null && thumbNames.length > 0) {
                // Shuffling happens after the name arrays are filled, so thumbNames[0] is the
                // first entry in stored order while frameItems is in random order.
                Collections.shuffle(frameItems);
                basePath = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.dataDir;
                String testPath = basePath + FileUtil.framesDir + File.separator + thumbNames[0];
                // Only one thumbnail is measured; its width and height become the item size for
                // every gallery cell.
                readImageSize(testPath);
                for (int i = 0; i < len; i++) {
                    String bigName = frameItems.get(i).getBigName();
                    // Each preview points at the big image and carries its shuffled position i,
                    // which onItemClick passes back to openFrame.
                    FrameItem previewItem = new FrameItem(basePath + FileUtil.framesDir + File.separator + bigName, i);
                    previewItems.add(previewItem);
                }
            } else {
                DebugLog.log("No Thumbs");
            }

        }
    }

    // Reads only the image bounds, without decoding the pixels.
    private void readImageSize(String testPath) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(testPath, opts);
        imageWidth = opts.outWidth;
        imageHeight = opts.outHeight;
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                onBackPressed();
                break;
        }
    }



    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onItemClick(int position, View view, Object item) {
        // Only FrameItem clicks open the editor; other item types are ignored.
        if (item instanceof FrameItem) {
            FrameItem frameItem = (FrameItem) item;
            openFrame(frameItem.getIndex());
        }
    }

    void openFrame(int index) {
        // The editor receives the chosen thumb path, type 2 and typeframe 2. It also gets every
        // big name (data) and thumb (imageframe) in the same shuffled order, and one directory
        // prefix used for both.
        String imgPath = basePath + FileUtil.framesDir + File.separator + frameItems.get(index).getThumb();
        Intent it = new Intent(this, EditPhotoWithFrameActivity.class);
        it.putExtra("path", imgPath);
        it.putExtra("type", 2);
        selectedNames = new ArrayList<String>();
        for (int i = 0; i < frameItems.size(); i++) {
            selectedNames.add(frameItems.get(i).getBigName());
        }
        ArrayList<String> imageframe = new ArrayList<String>();
        for (int i = 0; i < frameItems.size(); i++) {
            imageframe.add(frameItems.get(i).getThumb());
        }
        it.putExtra("data", selectedNames);
        it.putExtra("imageframe", imageframe);
        imagePrefix = basePath + FileUtil.framesDir + File.separator;
        thumbPrefix = basePath + FileUtil.framesDir + File.separator;
        it.putExtra("preFix", imagePrefix);
        it.putExtra("preFixThum", thumbPrefix);
        it.putExtra("typeframe", 2);
        startActivity(it);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the normal back handling, so the interstitial is shown on every back press.
        interstitialAd.show();
    }
}
