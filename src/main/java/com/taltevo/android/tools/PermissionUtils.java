/*
 * Wraps the runtime permission flow of the support library. requestPermissions first shows a
 * rationale dialog when any listed permission was refused before and a message is given; otherwise
 * it asks at once. The activity later receives the result and can pass it to
 * onRequestPermissionResult, which turns it into one granted or denied call on a
 * PermissionListener. Each hasPermissionFor method checks one permission.
 */
package com.taltevo.android.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.R;

public class PermissionUtils {

    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};

    public interface PermissionListener {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode);
    }

    /**
     * Asks for the permissions. When a rationale message is given and the user refused before,
     * it is shown first.
     */
    public static void requestPermissions(final Activity activity, final String[] permissions,
                                          String rationaleTitle, String rationaleMessage,
                                          final int requestCode) {
        boolean showRationale = false;
        // A single permission that wants a rationale is enough to show the dialog for the whole
        // request.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showRationale = true;
            }
        }
        // Without a message the dialog is skipped and the system prompt appears directly, even
        // after an earlier refusal.
        if (showRationale && !Utils.isNullString(rationaleMessage)) {
            new AlertDialog.Builder(activity)
                    .setTitle(rationaleTitle)
                    .setMessage(rationaleMessage)
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, permissions, requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Hands a permission result to the listener.
     *
     * @return true when the result was consumed
     */
    public static boolean onRequestPermissionResult(int requestCode, String[] permissions,
                                                    int[] grantResults, PermissionListener listener) {
        // Missing input returns false, leaving the result for the caller to handle.
        if (listener == null || permissions == null || grantResults == null) {
            return false;
        }
        // The flag starts as true only for a non-empty result array, so an empty array counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // One refused permission denies the whole request; for example, results {granted,
            // denied} lead to onPermissionDenied.
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onPermissionGranted(requestCode);
        } else {
            listener.onPermissionDenied(requestCode);
        }
        // The result counts as consumed whether granted or denied, and requestCode is passed
        // through to the listener without being checked.
        return true;
    }

    private static boolean has(Context context, String permission) {
        // Any state other than PERMISSION_GRANTED counts as not held.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissionForLocation(Context context) {
        return has(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasPermissionForStorage(Context context) {
        return has(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPermissionForPhone(Context context) {
        return has(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasPermissionForCamera(Context context) {
        return has(context, Manifest.permission.CAMERA);
    }

    public static boolean hasPermissionForContacts(Context context) {
        return has(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean hasPermissionForAudio(Context context) {
        return has(context, Manifest.permission.RECORD_AUDIO);
    }
}
