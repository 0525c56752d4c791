package com.taltevo.android.app.version;

import android.app.Activity;

import com.taltevo.android.events.AppVersionCheckerEvent;

/**
 * Runs the check an AppVersionCheckerEvent asks for: VersionChecker shows VersionUpdateDialog
 * when a newer version exists.
 */
public class VersionUpdateHelper {

    public static void showUpdateDialog(Activity activity, AppVersionCheckerEvent event) {
        VersionChecker.checkUp(activity, event.silent);
    }
}
