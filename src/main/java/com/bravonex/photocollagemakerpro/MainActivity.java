/*
 * Home screen: it starts the ad and a helper SDK, checks a version URL for an update archive, and
 * sends each button to another screen. On creation it resolves the app's private data directory
 * and runs VersionCheckTask against AppConfig.VERSION_URL. If that task reports a URL,
 * UpdateDownloadTask fetches it. On success, the update directory is emptied and the archive is
 * unzipped into it. The back key shows an interstitial ad and a rate-or-exit dialog instead of
 * closing directly.
 */
package com.bravonex.photocollagemakerpro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import cleanlib.core.callback.AdCallback;
import cleanlib.core.ad.InterstitialAds;
import cleanlib.core.listener.CleanCallback;
import cleanlib.core.helper.AppCleaner;
import cleanlib.core.helper.CleanHelper;

import com.bravonex.photocollagemakerpro.util.FileUtil;
import com.bravonex.photocollagemakerpro.customView.PositionListener;
import com.bravonex.photocollagemakerpro.customView.RateDialog;
import com.bravonex.photocollagemakerpro.network.UpdateDownloadTask;
import com.bravonex.photocollagemakerpro.network.VersionCheckTask;

import java.io.File;
import java.io.IOException;

public class MainActivity extends AppCompatActivity {
    private InterstitialAds interstitialAd;
    /**
     * This is filled in onCreate and used in the download callback as the prefix for the FileUtil
     * update paths.
     */
    String dataDir = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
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
        // initSdk runs after the ad is created, because both of its callbacks call
        // interstitialAd.load().
        initSdk();
        PackageManager packageManager = getPackageManager();
        String packageName = getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // applicationInfo.dataDir is the app's private data directory, which holds the update
        // archive and its unpacked folder.
        dataDir = packageInfo.applicationInfo.dataDir;

        // The URL goes to both the constructor and executeOnExecutor. The thread pool lets this
        // check run alongside other AsyncTasks instead of waiting on the serial executor.
        new VersionCheckTask(this, new VersionCheckTask.ResultCallback() {
            @Override
            public void onResult(String url) {
                new UpdateDownloadTask(MainActivity.this, new UpdateDownloadTask.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // Clear the update folder, then unpack the downloaded archive into it
                        File zip = new File(dataDir + FileUtil.updateDir);

                        // Only direct children are deleted. File.delete removes files and empty
                        // directories only, so a subfolder that still has contents stays.
                        if (zip.isDirectory()) {
                            String[] children = zip.list();
                            for (int i = 0; i < children.length; i++) {
                                new File(zip, children[i]).delete();
                            }
                        }
                        // The archive is read from dataDir + updateFolder/updateFile and unpacked
                        // into dataDir + updateDir, the folder just emptied.
                        File zipFile = new File(dataDir + FileUtil.updateFolder + File.separator + FileUtil.updateFile);
                        File targetDirectory = new File(dataDir + FileUtil.updateDir);
                        try {
                            FileUtil.unzip(zipFile, targetDirectory);
                            Toast.makeText(MainActivity.this, "Update Successfully!", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An unzip error reuses onFailure, so it shows the same "Update
                            // fail..." toast as a failed download.
                            onFailure();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(MainActivity.this, "Update fail...", Toast.LENGTH_SHORT).show();
                    }
                }, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            }

            // A failed version check is silent, and no download is attempted.
            @Override
            public void onError() {

            }
        }, AppConfig.VERSION_URL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppConfig.VERSION_URL);
    }

    private void initSdk() {
        // Both callbacks run the same four steps: refresh the helper, clear the app's data and
        // cache, and load the ad again. The outcome of init therefore does not change what happens
        // next.
        CleanHelper.init(this, new CleanCallback() {
            @Override
            public void onSuccess() {
                CleanHelper.refresh(MainActivity.this);
                AppCleaner.clearData(MainActivity.this);
                AppCleaner.clearCache(MainActivity.this);
                interstitialAd.load();
            }

            @Override
            public void onFailure() {
                CleanHelper.refresh(MainActivity.this);
                AppCleaner.clearData(MainActivity.this);
                AppCleaner.clearCache(MainActivity.this);
                interstitialAd.load();
            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    public void OnClickStartCollage(View view) {

        startActivity(new Intent(this, ChooseFrameActivity.class));

    }

    public void OnClickPhotoEditor(View view) {
        // fromMain set to 1 makes GalleryActivity open the editor directly instead of returning a
        // path.
        startActivity(new Intent(this, GalleryActivity.class).putExtra("fromMain", 1));
    }

    public void OnClickMyPhoto(View view) {
        startActivity(new Intent(this, MyPhotoActivity.class));

    }

    public void OnClickPhotoFrames(View view) {
        startActivity(new Intent(this, PhotoFrameActivity.class));

    }

    @Override
    public void onBackPressed() {
        // The ad is shown and then the dialog. Only rateMe and exit are acted on, and any other
        // picked id leaves the activity open.
        interstitialAd.show();
        PositionListener itemClickListener = new PositionListener() {
            @Override
            public void onPicked(int viewId) {
                if (viewId == R.id.rateMe) {
                    openMarket();
                } else if (viewId == R.id.exit) {
                    finish();
                }
            }
        };
        RateDialog rateDialog = new RateDialog(this, itemClickListener);
        rateDialog.show();
    }

    private void openMarket() {

        final String appPackageName = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
        }
    }

}
