/*
 * Toasts are shown from any caller: the public methods only choose the text, either from a string
 * resource or as given, and the duration. They all pass through showToast, which drops bad input,
 * switches to the application context, and then either shows the toast directly or hands it to a
 * handler bound to the main looper.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread: each one is posted to the main looper.
 */
public class ToastManager {

    /**
     * Built once on the main looper, so work posted here runs on the UI thread whichever thread
     * posts it.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToastShort(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showToastLong(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void show(Context context, int resId) {
        showToastShort(context, resId);
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    private static void showToast(Context context, final CharSequence text, final int duration) {
        // Empty text is dropped as well, so an unset message shows nothing at all.
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        // The runnable captures only the application context, never the caller's activity.
        final Context appContext = context.getApplicationContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, duration).show();
            }
        };
        // Already on the main thread the toast shows at once; from any other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sHandler.post(show);
        }
    }
}
