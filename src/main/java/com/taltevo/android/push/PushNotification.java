/*
 * Keeps one instance per process, built on the application context of the first caller, and clears
 * the app's status-bar notifications through the system NotificationManager.
 */
package com.taltevo.android.push;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's notifications in the status bar.
 */
public class PushNotification {

    private static PushNotification sInstance;

    private final Context mContext;

    private PushNotification(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two first calls at once still build a single instance; contexts passed on
     * later calls are ignored.
     */
    public static synchronized PushNotification getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushNotification(context);
        }
        return sInstance;
    }

    /**
     * Clears all notifications of the app.
     */
    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
