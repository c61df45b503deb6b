/*
 * Static wrapper over the app's private SharedPreferences file "store"; init must run before get
 * or put, since both use the static field. get returns the default only when the key is absent.
 * put writes Integers with putInt and anything else as String.valueOf text, applied
 * asynchronously.
 */
package com.bravonex.photocollagemakerpro.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("store", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        Object value = preferences.getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static void put(String key, Object value) {
        // Because of this branch, get("version", 0) yields an Integer, which VersionCheckTask
        // casts.
        if (value instanceof Integer) {
            preferences.edit().putInt(key, (Integer) value).apply();
        } else {
            preferences.edit().putString(key, String.valueOf(value)).apply();
        }
    }
}
