/*
 * Edits a photo placed in frame slots, with SlotController owning frames, filters and overlays on
 * mainLayout. The type and typeframe extras decide how the controller loads its frames;
 * ChooseFrameActivity sends the frame name lists used by loadFramesWithImages. Sticker and text
 * results are added via setDrawable1, slot requests 201 and 202 go to the controller, and non-OK
 * results reset its pending state. Finish and share flatten the layout to a timestamped PNG on the
 * thread pool and open FinishActivity. Back closes open panels first and shows the interstitial.
 */
package com.bravonex.photocollagemakerpro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cleanlib.core.ad.InterstitialAds;
import cleanlib.core.listener.AdCallback;

import com.bravonex.photocollagemakerpro.panel.SlotController;
import com.bravonex.photocollagemakerpro.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class EditPhotoWithFrameActivity extends BaseActivity {
    ImageView photoView;
    ImageView filterView;
    RelativeLayout mainLayout;
    SlotController frameController;
    String savedFileName;
    /**
     * From the type extra, default 1; ChooseFrameActivity sends 2. Passed to each SlotController.
     */
    int editType;
    /**
     * From the typeframe extra, default 0; only 2 selects loadFramesWithImages.
     */
    int frameType;
    InterstitialAds interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo_with_frame);

        photoView = (ImageView) findViewById(R.id.imageSrc);
        filterView = (ImageView) findViewById(R.id.filterImg);
        String imagePath = getIntent().getStringExtra("path");
        editType = getIntent().getIntExtra("type", 1);
        frameType = getIntent().getIntExtra("typeframe",0);
        // Decoded straight from the path with BitmapFactory, whereas EditPhotoActivity goes
        // through FileUtil.decodeBitmap.
        photoView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        frameController = new SlotController(this, mainLayout, editType);
        frameController.loadFrames(getIntent());
        setupTopBar();

        frameController = new SlotController(this, mainLayout, editType);

        // typeframe 2 comes from ChooseFrameActivity, whose intent also carries the data,
        // imageframe, preFix and preFixThum extras; other callers use loadFrames.
        if (frameType == 2){
            frameController.loadFramesWithImages(getIntent());
        }
        else {
            frameController.loadFrames(getIntent());
        }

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
    }

    private void setupTopBar() {
        backButton = (ImageView) findViewById(R.id.btnLeft);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("Edit photo frame");
        titleText.setVisibility(View.VISIBLE);
        rightButton = (ImageButton) findViewById(R.id.btnRight);
        rightButton.setBackgroundResource(R.drawable.finishing_btn);
        rightButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panels are hidden before saving; the task constructor also calls closePanels
                // before the capture starts.
                frameController.hidePanelsSilently();
                new EditPhotoWithFrameSaveTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    public void OnClickFilter(View view) {
        frameController.showFilterPanel();
    }

    public void OnClickSticker(View view) {
        frameController.hidePanelsSilently();
        Intent intent = new Intent(this, StickerActivity.class);
        startActivityForResult(intent, 192);
    }

    public void OnClickText(View view) {
        frameController.hidePanelsSilently();
        startActivityForResult(new Intent(this, TextEditActivity.class), 194);
    }

    public void OnClickFrame(View view) {
        frameController.showFramePanel();
    }

    public void OnClickShare(View view) {
        frameController.hidePanelsSilently();
        // Same path as the finish button: timestamped save, then FinishActivity.
        new EditPhotoWithFrameSaveTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class EditPhotoWithFrameSaveTask extends AsyncTask {
        ProgressDialog progressDialog;
        boolean shareAfterSave;

        public EditPhotoWithFrameSaveTask(boolean share) {
            // share true saves a timestamped PNG and opens FinishActivity with its name in
            // saveName; false writes main.png and opens BorderActivity for request 195.
            shareAfterSave = share;
            progressDialog = new ProgressDialog(EditPhotoWithFrameActivity.this);
            progressDialog.setMessage("Saving. Please wait...");
            frameController.closePanels();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveInBackground(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onSaveResult((Boolean) o);
        }

        protected Boolean saveInBackground(Object... params) {
            if (shareAfterSave) {
                // Runs on the pool thread; savedFileName written here is read in onSaveResult on
                // the UI thread after doInBackground returns.
                return saveTimestampedImage();
            } else {
                return saveMainImage();
            }
        }

        protected void onSaveResult(Boolean result) {
            if (result) {
                if (shareAfterSave) {
                    EditPhotoWithFrameActivity.this.startActivity(new Intent(EditPhotoWithFrameActivity.this, FinishActivity.class).putExtra("saveName", savedFileName));
                } else {
                    EditPhotoWithFrameActivity.this.startActivityForResult(new Intent(EditPhotoWithFrameActivity.this, BorderActivity.class), 195);
                }
            } else {
                Toast.makeText(EditPhotoWithFrameActivity.this, "Create File Error", Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }

    private boolean saveMainImage() {
        Bitmap bitmap = FileUtil.captureView(mainLayout);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        return FileUtil.writeImage(this, bs.toByteArray(), "main.png");
    }

    private boolean saveTimestampedImage() {
        // Flattens mainLayout, including frame slots and overlays, into one bitmap before PNG
        // encoding.
        Bitmap bitmap = FileUtil.captureView(mainLayout);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        byte[] bytes = bs.toByteArray();
        // Millisecond count plus .png, e.g. 123456 gives 123456.png.
        savedFileName = System.currentTimeMillis() + ".png";
        return FileUtil.saveImage(this, bytes, savedFileName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 192:
                    String path = data.getStringExtra("idRes");
                    // Sticker (192) and text (194) results are both added through setDrawable1;
                    // the text render is read back from save.png under rootDir.
                    frameController.setDrawable1(Drawable.createFromPath(path));
                    break;
                case 194:
                    path = FileUtil.rootDir + File.separator + "save.png";
                    Drawable image = Drawable.createFromPath(path);
                    frameController.setDrawable1(image);
                    break;
                case 195:
                    path = FileUtil.rootDir + File.separator + "main.png";
                    Bitmap source = BitmapFactory.decodeFile(path);
                    photoView.setImageBitmap(source);
                    break;
                case 201:
                case 202:
                    // Requests 201 and 202 belong to SlotController, so their data is passed on
                    // unchanged.
                    frameController.onActivityResult(requestCode, data);
                    break;
            }
        } else {
            // Any non-OK result, whatever its request code, makes the controller drop its pending
            // state.
            frameController.resetPending();
        }
    }

    @Override
    public void onBackPressed() {
        // When closePanels returns true the back press stops there; the interstitial is shown on
        // every back press.
        if (!frameController.closePanels()) {
            super.onBackPressed();
        }
        interstitialAd.show();
    }


}
