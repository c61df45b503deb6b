/*
 * Stand-in for the cleanlib ad SDK: the SDK's own data and cache; it has none, so nothing is deleted
 * (least of all the app's photos or frames).
 */
package cleanlib.core.helper;

import android.content.Context;

public class AppCleaner {

    public static void clearData(Context context) {
    }

    public static void clearCache(Context context) {
    }
}
