package com.taltevo.android.app.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taltevo.android.router.Router;

/**
 * Opens the page that a "zl://..." link handed to the app names.
 */
public class SchemeController {

    /**
     * @return true when the intent carried a link and its page was opened
     */
    public static boolean handleIntent(Activity activity, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || !Router.SCHEME.equals(uri.getScheme())) {
            return false;
        }
        return Router.open(activity, uri.toString(), null);
    }
}
