/*
 * Initializes the shared preference store and the file helper once at process start, before any
 * activity runs, passing the application as context.
 */
package com.bravonex.photocollagemakerpro;

import android.app.Application;

import com.bravonex.photocollagemakerpro.prefs.PreferenceStore;
import com.bravonex.photocollagemakerpro.util.FileUtil;

public class CollageApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceStore.init(this);
        FileUtil.init(this);
    }
}
