/*
 * Receives each outcome of Router.open: route not found, the moments before and after the start,
 * and any error.
 */
package com.taltevo.android.router;

import android.content.Context;
import android.net.Uri;

public interface RouterCallback {
    void notFound(Context context, Uri uri);

    void beforeOpen(Context context, Uri uri);

    void afterOpen(Context context, Uri uri);

    void error(Context context, Uri uri, Throwable throwable);
}
