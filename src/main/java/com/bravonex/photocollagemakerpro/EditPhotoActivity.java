/*
 * Edits a single photo with filters, stickers and text layers, all handled by
 * PhotoFilterController over mainLayout. Sticker and text screens are opened for a result and
 * their image is added as a layer. The blur action saves the flattened layout to main.png and
 * opens BorderActivity, whose result reloads that file. Finish and share save a timestamped PNG
 * through EditPhotoSaveTask on the thread pool, then open FinishActivity with its name. An
 * interstitial is loaded at start and shown on back.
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

import com.bravonex.photocollagemakerpro.customView.ScaleImageView;
import com.bravonex.photocollagemakerpro.customView.TouchImageView;
import com.bravonex.photocollagemakerpro.panel.PhotoFilterController;
import com.bravonex.photocollagemakerpro.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class EditPhotoActivity extends BaseActivity {
    TouchImageView photoView;
    ScaleImageView filterView;
    RelativeLayout mainLayout;
    /**
     * Owns the filter panel and the sticker and text layers over mainLayout; actions hide its
     * panel first so it is not left open during another screen or a capture.
     */
    PhotoFilterController editController;
    String savedFileName;
    private InterstitialAds interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);

        photoView = (TouchImageView) findViewById(R.id.imageSrc);
        filterView = (ScaleImageView) findViewById(R.id.filterImg);
        // The image path comes from the caller's path extra and is decoded through FileUtil.
        String imagePath = getIntent().getStringExtra("path");
        photoView.setImageBitmap(FileUtil.decodeBitmap(imagePath));
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        editController = new PhotoFilterController(this, mainLayout);

        setupTopBar();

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
        titleText.setText("Edit photo");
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
        // Finish and Share both save a timestamped copy and open FinishActivity; only the Blur
        // button takes the main.png path to BorderActivity.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editController.hidePanel();
                new EditPhotoSaveTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    public void OnClickFilter(View view) {
        editController.showFilterPanel();
    }

    public void OnClickSticker(View view) {
        editController.hidePanel();
        Intent intent = new Intent(this, StickerActivity.class);
        // Request codes link results back in onActivityResult: 192 sticker, 194 text, 195 border.
        startActivityForResult(intent, 192);
    }

    public void OnClickText(View view) {
        editController.hidePanel();
        startActivityForResult(new Intent(this, TextEditActivity.class), 194);
    }

    public void OnClickBlur(View view) {
        editController.hidePanel();
        new EditPhotoSaveTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void OnClickShare(View view) {
        editController.hidePanel();
        new EditPhotoSaveTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void OnClickAds(View view) {
    }

    class EditPhotoSaveTask extends AsyncTask {
        ProgressDialog progressDialog;
        boolean shareAfterSave;

        /**
         * The constructor runs on the thread that creates the task, so the filter panel is hidden
         * before the background capture starts.
         */
        public EditPhotoSaveTask(boolean share) {
            shareAfterSave = share;
            progressDialog = new ProgressDialog(EditPhotoActivity.this);
            progressDialog.setMessage("Saving. Please wait...");
            editController.hideFilterPanel();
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
                // Runs on the pool thread; savedFileName set here is read in onSaveResult, which
                // AsyncTask runs on the UI thread after doInBackground returns.
                return saveTimestampedImage();
            } else {
                return saveMainImage();
            }
        }

        protected void onSaveResult(Boolean result) {
            if (result) {
                if (shareAfterSave) {
                    EditPhotoActivity.this.startActivity(new Intent(EditPhotoActivity.this, FinishActivity.class).putExtra("saveName", savedFileName));
                } else {
                    EditPhotoActivity.this.startActivityForResult(new Intent(EditPhotoActivity.this, BorderActivity.class), 195);
                }
            } else {
                Toast.makeText(EditPhotoActivity.this, "Create File Error", Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }

    private boolean saveMainImage() {
        // Captures the whole mainLayout, so the photo, filter view and any layers are flattened
        // into one PNG; the quality value 100 has no effect on lossless PNG.
        Bitmap bitmap = FileUtil.captureView(mainLayout);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        return FileUtil.writeImage(this, bs.toByteArray(), "main.png");
    }

    private boolean saveTimestampedImage() {
        Bitmap bitmap = FileUtil.captureView(mainLayout);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        byte[] bytes = bs.toByteArray();
        // The name is the current millisecond count plus .png, e.g. 123456789 gives 123456789.png,
        // and is later passed to FinishActivity as saveName.
        savedFileName = System.currentTimeMillis() + ".png";
        return FileUtil.saveImage(this, bytes, savedFileName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the photo and layers stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 192:
                    // StickerActivity returns the sticker file path in idRes; TextEditActivity
                    // instead leaves its rendered text in save.png under rootDir.
                    String path = data.getStringExtra("idRes");
                    editController.setDrawable(Drawable.createFromPath(path));
                    break;
                case 194:
                    path = FileUtil.rootDir + File.separator + "save.png";
                    Drawable image = Drawable.createFromPath(path);
                    editController.setDrawable(image);
                    break;
                case 195:
                    // Reloads the main.png that BorderActivity overwrote. It already holds the
                    // stickers, text and filter, so their layers are cleared.
                    path = FileUtil.rootDir + File.separator + "main.png";
                    Bitmap source = BitmapFactory.decodeFile(path);
                    photoView.setImageBitmap(source);
                    editController.clearLayers();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When hideFilterPanel returns true the back press only closes the panel; the interstitial
        // is shown either way.
        if (!editController.hideFilterPanel()) {
            super.onBackPressed();
        }
        interstitialAd.show();
    }

}
