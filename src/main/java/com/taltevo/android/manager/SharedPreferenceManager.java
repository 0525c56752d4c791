package com.taltevo.android.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept apart from LocalPreferences: the last location and the web cache version.
 */
public class SharedPreferenceManager {

    private static final String PREF_NAME = "shared_preference_manager";
    private static final String KEY_JS_CACHE_VERSION = "js_cache_version";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    /** Keeps a location fix; the nearby groups fall back to it when the device cannot locate. */
    public static void saveLocation(Context context, double latitude, double longitude) {
        prefs(context).edit().putString("latitude", String.valueOf(latitude))
                .putString("longitude", String.valueOf(longitude)).commit();
    }

    public static void saveJsCacheVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_JS_CACHE_VERSION, version).commit();
    }
}
