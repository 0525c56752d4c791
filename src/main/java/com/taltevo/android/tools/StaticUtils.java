/*
 * Static helpers that read app and device facts through the application context from TaltevoApp.
 * They cover the debuggable flag, a device id, the version code and name, the version split into
 * numeric parts for upgrade checks, the screen width and dp conversion. The class also holds a
 * session id string and a channel constant. Each lookup is repeated on every call, and no result
 * is cached.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.rest.version.VersionDTO;

public class StaticUtils {

    /**
     * The distribution channel this build was made for (0: the app's own channel).
     */
    private static final int TRACK_PID = 0;

    /**
     * This is never null, because setSessionId stores an empty string in place of null.
     */
    private static String sSessionId = "";

    public static boolean isDebuggable() {
        Context context = TaltevoApp.getContext();
        // Tests the FLAG_DEBUGGABLE bit in the installed application's flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The device IMEI, or the Android id when the phone state cannot be read.
     */
    public static String getIMEI() {
        Context context = TaltevoApp.getContext();
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            // no READ_PHONE_STATE permission, or not allowed on this system
        }
        if (Utils.isNullString(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The method never returns null; it gives an empty string when neither id could be read.
        return imei == null ? "" : imei;
    }

    public static void setSessionId(String sessionId) {
        sSessionId = sessionId == null ? "" : sessionId;
    }

    private static PackageInfo getPackageInfo() {
        Context context = TaltevoApp.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields null, which getVersionCode turns into 0 and getVersionName
            // into an empty name.
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Part of the version name "major.minor.revision"; 0 when missing.
     */
    private static int getVersionPart(int index) {
        String[] parts = getVersionName().split("\\.");
        if (index < parts.length) {
            try {
                // Everything from the first non-digit on is dropped, so "3-beta" gives 3. A part
                // like "rc1" becomes an empty string, fails to parse and returns 0.
                return Integer.parseInt(parts[index].replaceAll("[^0-9].*$", ""));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        // Missing parts read as 0, such as the revision of "2.1" or any part of an empty name.
        return 0;
    }

    public static int getMajor() {
        return getVersionPart(0);
    }

    public static int getMinor() {
        return getVersionPart(1);
    }

    public static int getRevision() {
        return getVersionPart(2);
    }

    /**
     * True when the target version is newer than the running one.
     */
    public static boolean hasUpgradle(VersionDTO target) {
        if (target == null) {
            return false;
        }
        int[] running = {getMajor(), getMinor(), getRevision()};
        Integer[] wanted = {target.getMajor(), target.getMinor(), target.getRevision()};
        for (int i = 0; i < running.length; i++) {
            // A null part in the target counts as 0.
            int part = wanted[i] == null ? 0 : wanted[i];
            // Parts are compared in order and the first difference decides. For example, running
            // 2.3.9 against a target of 2.4.0 returns true at the minor part, and equal versions
            // fall through to false.
            if (part != running[i]) {
                return part > running[i];
            }
        }
        return false;
    }

    public static int getDisplayWidth() {
        return TaltevoApp.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPixel(int dp) {
        float density = TaltevoApp.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for non-negative values; for
        // example, 15 dp at density 1.5 gives 22.5+0.5, which is 23 px.
        return (int) (dp * density + 0.5f);
    }

    public static int getTrackPid() {
        return TRACK_PID;
    }
}
