/*
 * Stand-in for the cleanlib ad SDK: init answers its callback at once, refresh does nothing.
 */
package cleanlib.core.helper;

import android.content.Context;

import cleanlib.core.listener.CleanCallback;

public class CleanHelper {

    public static void init(Context context, CleanCallback callback) {
        callback.onSuccess();
    }

    public static void refresh(Context context) {
    }
}
