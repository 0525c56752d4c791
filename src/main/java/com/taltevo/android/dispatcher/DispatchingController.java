package com.taltevo.android.dispatcher;

import android.content.Context;

import com.taltevo.android.developer.ELog;
import com.taltevo.rest.launchpad.ActionType;

/**
 * Opens the screen that an action (from a push message, a launchpad item or a QR code) names,
 * handing it the action data.
 */
public class DispatchingController {
    private static final String TAG = DispatchingController.class.getSimpleName();

    public static void forward(Context context, byte actionType, String title, String actionData) {
        ActionType type = ActionType.fromCode(actionType);
        if (type == null || type == ActionType.NONE) {
            ELog.d(TAG, "no screen for action " + actionType);
            return;
        }
        ELog.d(TAG, "forward " + type + " " + actionData);
    }
}
