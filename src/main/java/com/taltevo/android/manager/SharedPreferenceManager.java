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

    public static void saveJsCacheVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_JS_CACHE_VERSION, version).commit();
    }
}
