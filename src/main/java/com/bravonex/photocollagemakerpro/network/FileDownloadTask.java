/*
 * Downloads one frame file on a background thread using UpdateDownloadTask.download, then reports
 * the result to the FileCallback on the main thread. The url comes from the constructor, while the
 * saved name comes from the first execute argument: its MD5 hex plus ".xa", inside frameDir.
 */
package com.bravonex.photocollagemakerpro.network;

import android.content.Context;
import android.os.AsyncTask;

import com.bravonex.photocollagemakerpro.util.FileUtil;

import java.io.File;

/**
 * Downloads the constructor's url to frameDir / hashName(the url given to execute) + ".xa".
 */
public class FileDownloadTask extends AsyncTask<String, Void, Boolean> {
    private FileCallback callback;
    private String url;

    public interface FileCallback {
        void onSuccess();

        void onFailure();
    }

    public FileDownloadTask(Context context, FileCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(String... names) {
        // names[0] must be passed to execute, and FileUtil.init must have run so that frameDir is
        // an absolute folder.
        return UpdateDownloadTask.download(url, new File(FileUtil.frameDir, FileUtil.hashName(names[0]) + ".xa"));
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
