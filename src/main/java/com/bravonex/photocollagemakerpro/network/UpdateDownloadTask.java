/*
 * Runs the update-archive download on a background thread and reports the outcome to a
 * DownloadCallback on the main thread. doInBackground depends on VersionCheckTask having run
 * first, because it stores the static newFrobj and newVersion that task left behind. The static
 * download helper is shared with FileDownloadTask.
 */
package com.bravonex.photocollagemakerpro.network;

import android.content.Context;
import android.os.AsyncTask;

import com.bravonex.photocollagemakerpro.prefs.PreferenceStore;
import com.bravonex.photocollagemakerpro.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the update archive to dataDir + updateFolder / updateFile. Only then are the version
 * and frame list that VersionCheckTask read stored, so a failed download is tried again next start.
 */
public class UpdateDownloadTask extends AsyncTask<String, Void, Boolean> {
    private Context context;
    private DownloadCallback callback;
    private String url;

    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    public UpdateDownloadTask(Context context, DownloadCallback callback, String url) {
        this.context = context;
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String dataDir = context.getApplicationInfo().dataDir;
        // The target is dataDir + "/download" + "/update.zip", so each new download overwrites the
        // previous archive.
        boolean success = download(url, new File(dataDir + FileUtil.updateFolder, FileUtil.updateFile));
        if (success) {
            // These are written on the background thread before onPostExecute, so onSuccess
            // already sees the new values; put stores the int version with putInt and the frame
            // list as a string.
            PreferenceStore.put("frobj", VersionCheckTask.newFrobj);
            PreferenceStore.put("version", VersionCheckTask.newVersion);
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    /**
     * Creates any missing parent folders, then streams the url into the file. Any IOException
     * returns false after printing the stack trace, and openStream throws one when the server
     * answers an HTTP error such as 404.
     */
    static boolean download(String url, File file) {
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            FileUtil.copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
