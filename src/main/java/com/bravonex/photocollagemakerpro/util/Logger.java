/*
 * Writes a debug-level logcat message under the tag the caller passes.
 */
package com.bravonex.photocollagemakerpro.util;

import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
