package com.bravonex.photocollagemakerpro.network;

import android.content.Context;
import android.os.AsyncTask;

import com.bravonex.photocollagemakerpro.prefs.PreferenceStore;
import com.bravonex.photocollagemakerpro.util.FileUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads the version document. A version above the stored one is kept with its frame list ("frobj")
 * for UpdateDownloadTask, which stores both once the archive is downloaded, and the archive's url
 * is reported; the same version or any failure reports onError.
 */
public class VersionCheckTask extends AsyncTask<String, Void, String> {
    static String newFrobj;
    static int newVersion;
    private ResultCallback callback;

    public interface ResultCallback {
        void onResult(String url);

        void onError();
    }

    public VersionCheckTask(Context context, ResultCallback callback, String url) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = new URL(urls[0]).openStream()) {
                FileUtil.copy(in, out);
            }
            JSONObject document = new JSONObject(out.toString("UTF-8"));
            int version = document.getInt("version");
            if (version <= (Integer) PreferenceStore.get("version", 0)) {
                return null;
            }
            newFrobj = document.getJSONObject("frobj").toString();
            newVersion = version;
            return document.getString("url");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String url) {
        if (url != null) {
            callback.onResult(url);
        } else {
            callback.onError();
        }
    }
}
