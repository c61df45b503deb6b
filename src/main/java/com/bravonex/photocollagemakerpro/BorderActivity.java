/*
 * Lets the user put a border on the current edited image, over a blurred copy of it, and write the
 * result back. onCreate decodes main.png from FileUtil.rootDir and blurs it into the background
 * ImageView. It then layers a BorderView showing the same image and wires the size bar; the order
 * matters because setupBorderView reads tempPath, which the blur step sets. Colour, style and blur
 * buttons change BorderView fields or reblur, then redraw. The finish button runs BorderSaveTask,
 * which captures background and border together, replaces main.png and returns RESULT_OK to the
 * caller.
 */
package com.bravonex.photocollagemakerpro;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bravonex.photocollagemakerpro.customView.BorderView;
import com.bravonex.photocollagemakerpro.util.FileUtil;

import lib.image.blur.BlurBuilder;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BorderActivity extends BaseActivity {
    ImageView backgroundView;
    FrameLayout photoWrapper;
    private BorderView borderView;
    /**
     * Absolute path of main.png under FileUtil.rootDir; set by loadBlurredImage and read by
     * setupBorderView, so loadBlurredImage must run first.
     */
    String tempPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_border);
        backgroundView = (ImageView) findViewById(R.id.background);
        setupTopBar();
        // Radius 10 with sampling 2 is the same pair as OnClickBlur2, so the first background
        // equals that preset.
        loadBlurredImage(10, 2);
        setupBorderView();
        setupBorderSeekBar();
    }

    private void loadBlurredImage(int radius, int sample) {
        // Rebuilt on every call, so each blur preset decodes main.png again from disk and blurs
        // the unblurred source rather than the previous result.
        tempPath = new File(FileUtil.rootDir) + File.separator + "main.png";
        Bitmap bitmap = BitmapFactory.decodeFile(tempPath);
        BlurBuilder.with(this).radius(radius).sampling(sample).load(bitmap).into(backgroundView);
    }

    private void setupBorderView() {
        photoWrapper = (FrameLayout) findViewById(R.id.photoSortWrapper);
        // The border view is added to the wrapper and given the same main.png as the blurred
        // background; its draw height is the full screen height from FileUtil.
        borderView = new BorderView(this);
        borderView.setDrawHeight(FileUtil.getScreenHeight(this));
        photoWrapper.addView(borderView);
        Drawable image = Drawable.createFromPath(tempPath);
        borderView.setImage(this, image, 1);
    }

    private void setupTopBar() {
        backButton = (ImageView) findViewById(R.id.btnLeft);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("Blur Image");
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
                // Capture, PNG encoding and the file write run on the shared thread pool while
                // BorderSaveTask shows its progress dialog.
                new BorderSaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    private boolean saveBorderedImage() {
        // The parent of backgroundView is captured, so the blurred background and the border view
        // above it end up in one bitmap that replaces main.png.
        Bitmap bitmap = FileUtil.captureView((View) backgroundView.getParent());
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        return FileUtil.writeImage(this, bs.toByteArray(), "main.png");
    }

    private void setupBorderSeekBar() {
        SeekBar seekBar = (SeekBar) findViewById(R.id.borderSize);
        // Border size ranges from 0 to 150. The starting 10 is also written to borderView and
        // redrawn so the view matches the bar before any drag.
        seekBar.setMax(150);
        seekBar.setProgress(10);
        borderView.borderSize = 10;
        borderView.invalidate();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change sets the size and redraws; the bar itself keeps progress within
                // 0..150.
                borderView.borderSize = progress;
                borderView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    class BorderSaveTask extends AsyncTask {
        ProgressDialog progressDialog;

        public BorderSaveTask() {
            this.progressDialog = new ProgressDialog(BorderActivity.this);
            progressDialog.setMessage("Saving. Please wait...");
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
            return saveBorderedImage();
        }


        /**
         * On success RESULT_OK lets the caller (request 195 in the edit screens) reload main.png
         * and this screen closes; on failure it stays open with a toast. The dialog is dismissed
         * in both cases.
         */
        protected void onSaveResult(Boolean result) {
            if (result) {
                BorderActivity.this.setResult(RESULT_OK);
                BorderActivity.this.finish();
            } else {
                Toast.makeText(BorderActivity.this, "Create File Error", Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();

        }
    }

    public void OnClickColor(View view) {
        // The picker always opens at white, not at the current border colour; each change is
        // applied live to the colour button and the border, alpha included.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, Color.WHITE);
        colorPickerDialog.setAlphaSliderVisible(true);
        colorPickerDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {
                findViewById(R.id.btnColor).setBackgroundColor(color);
                borderView.borderColor = color;
                borderView.invalidate();
            }
        });
        colorPickerDialog.show();
    }

    public void OnClickNone(View view) {
        // These handlers pick border types 0 to 3, with 0 from the None button; each only stores
        // the type and redraws.
        borderView.borderType = 0;
        borderView.invalidate();
    }

    public void OnClickBoder1(View view) {
        borderView.borderType = 1;
        borderView.invalidate();
    }

    public void OnClickBoder2(View view) {
        borderView.borderType = 2;
        borderView.invalidate();
    }

    public void OnClickBoder3(View view) {
        borderView.borderType = 3;
        borderView.invalidate();
    }

    /**
     * Blur presets step the radius by 5 from 5 to 25 with sampling fixed at 2; each re-reads
     * main.png and replaces the background.
     */
    public void OnClickBlur1(View view) {
        loadBlurredImage(5, 2);
    }

    public void OnClickBlur2(View view) {
        loadBlurredImage(10, 2);
    }

    public void OnClickBlur3(View view) {
        loadBlurredImage(15, 2);
    }

    public void OnClickBlur4(View view) {
        loadBlurredImage(20, 2);
    }

    public void OnClickBlur5(View view) {
        loadBlurredImage(25, 2);
    }
}
