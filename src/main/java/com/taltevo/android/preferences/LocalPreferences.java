/*
 * Reads and writes the user id, session token, logged-in flag and a lasting device id in the
 * default shared preferences, plus typed get and save helpers for any other key. Each method looks
 * the preferences up anew through the application context and writes with commit, so a saved value
 * is on disk when the save call returns.
 */
package com.taltevo.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.UUID;

/**
 * The app's settings and logon state, all in the default shared preferences.
 */
public class LocalPreferences {

    private static final String KEY_UID = "pref_key_uid";
    private static final String KEY_TOKEN = "pref_key_token";
    private static final String KEY_LOGGED_IN = "pref_key_logged_in";
    private static final String KEY_DEVICE_ID = "pref_key_device_id";

    /**
     * Going through the application context means every caller, whatever context it passes, reads
     * and writes the same preference file.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static long getUid(Context context) {
        // 0 stands for no saved user; after offLine removes the key, this reads 0 again.
        return prefs(context).getLong(KEY_UID, 0L);
    }

    public static void saveUid(Context context, long uid) {
        prefs(context).edit().putLong(KEY_UID, uid).commit();
    }

    public static boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean(KEY_LOGGED_IN, false);
    }

    public static void saveLoggedIn(Context context, boolean loggedIn) {
        prefs(context).edit().putBoolean(KEY_LOGGED_IN, loggedIn).commit();
    }

    /**
     * Ends the logon session: uid, token and logged-in state are cleared.
     */
    public static void offLine(Context context) {
        // One edit and one commit, so the three changes are written together; the device id is
        // left in place and survives logoff.
        prefs(context).edit()
                .remove(KEY_UID)
                .remove(KEY_TOKEN)
                .putBoolean(KEY_LOGGED_IN, false)
                .commit();
    }

    /**
     * One slot for the logon token and the sign-up token.
     */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).commit();
    }

    /**
     * A device id made once and kept: the Android id when there is one, otherwise a random one.
     */
    public static String getDeviceID(Context context) {
        String id = prefs(context).getString(KEY_DEVICE_ID, null);
        // Runs only when nothing is stored; saving the result below makes every later call return
        // the same id.
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.length() == 0) {
                // Fallback when the Android id is missing: a random UUID is 36 characters with 4
                // hyphens, so removing them leaves 32.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            prefs(context).edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    /**
     * Typed pass-throughs for other keys; the given default comes back when the key is absent.
     */
    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }
}
