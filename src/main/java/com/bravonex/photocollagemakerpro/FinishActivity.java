/*
 * Shows one saved photo and offers share, delete, set-as-wallpaper and back-to-home actions on it.
 * The photo is read from the photo directory, using the file name passed in the "saveName" extra.
 * filePath is built once in onCreate, and every action works on it. An interstitial ad is loaded
 * on creation and is shown only after a confirmed delete. That delete path sets RESULT_OK, so a
 * caller that started this screen for a result can reload its list.
 */
package com.bravonex.photocollagemakerpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cleanlib.core.callback.AdCallback;
import cleanlib.core.ad.InterstitialAds;

import com.bravonex.photocollagemakerpro.util.FileUtil;
import com.bravonex.photocollagemakerpro.liveWall.LiveWallpaper;

import java.io.File;

public class FinishActivity extends BaseActivity {
    ImageView imageView;
    String filePath;
    InterstitialAds interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        // The extra holds only a file name. The directory comes from FileUtil.photoDir, so callers
        // pass names rather than full paths.
        String name = getIntent().getStringExtra("saveName");
        filePath = FileUtil.photoDir + File.separator + name;
        imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageBitmap(FileUtil.decodeBitmap(filePath));
        setupHeader();
        // Both ad callbacks are empty, so the load outcome is ignored and show() is later called
        // whatever the load did.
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
        // backButton, titleText and rightButton are not declared here; they are fields inherited
        // from BaseActivity.
        backButton = (ImageView) findViewById(R.id.btnLeft);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("Share photo");

        titleText.setVisibility(View.VISIBLE);
        rightButton = (ImageButton) findViewById(R.id.btnRight);
        rightButton.setBackgroundResource(R.drawable.finishing_btn);
        rightButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinishActivity.this, MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
                // forward and the activities above it are closed, instead of a new home screen
                // being stacked. finish() then also closes this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The public void method taking a View matches the signature Android requires for an
     * android:onClick handler declared in a layout.
     */
    public void OnClickShare(View view) {
        FileUtil.shareFile(this, filePath);

    }

    public void OnClickDelete(View view) {
        showDeleteDialog();

    }

    public void OnClickWallPaper(View view) {
        // The wallpaper path goes into the private "PATH_WALL" preferences under "PATH". commit()
        // writes synchronously, so the value is stored before the LiveWallpaper activity is
        // opened.
        SharedPreferences sharedPreferences = getSharedPreferences("PATH_WALL", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("PATH", filePath);
        editor.commit();
        FileUtil.openActivity(this, LiveWallpaper.class);
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Confirm ")
                .setMessage("Do you want to delete this photo?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The boolean returned by delete() is not checked, so RESULT_OK is set and
                        // the screen closes even if the file stays.
                        File f = new File(filePath);
                        f.delete();
                        setResult(RESULT_OK);
                        // The ad is shown before finish(), so it appears as this screen closes.
                        interstitialAd.show();
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
}
