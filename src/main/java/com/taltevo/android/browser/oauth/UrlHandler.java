/*
 * Routes a URL to a screen. Links starting with http or https open in WebViewActivity, and any
 * other URL goes to the system as an ACTION_VIEW intent.
 */
package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taltevo.android.browser.WebViewActivity;
import com.taltevo.android.tools.Utils;

public class UrlHandler {

    /**
     * Web pages open in the app's web view screen; other urls go to whatever app handles them.
     */
    public static void redirect(Context context, String url) {
        if (context == null || Utils.isNullString(url)) {
            return;
        }
        Intent intent;
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            intent = WebViewActivity.buildIntent(context, url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
