/*
 * Resolves a url to an activity and starts it. open turns the url into a route through routeOf,
 * scans the activities the app's manifest lists, and takes the first one whose Router annotation
 * lists that route. The query parameters named in that annotation's stringParams are passed on as
 * string extras. Each outcome goes to the optional callback: notFound, beforeOpen and afterOpen
 * around the start, or error for any exception raised inside the try block.
 */
package com.taltevo.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens "zl://<route>" urls: the route is looked up in the annotation.Router values of the
 * activities that the manifest registers.
 */
public class Router {

    public static final String SCHEME = "zl";

    /**
     * @return true when an activity was started
     */
    public static boolean open(Context context, String url, RouterCallback callback) {
        Uri uri = Uri.parse(url);
        try {
            Class<?> target = null;
            String[] stringParams = null;
            String route = routeOf(uri);
            // The scheme must equal "zl" exactly. A url with another scheme, or with no host,
            // skips the scan and ends in notFound.
            if (SCHEME.equals(uri.getScheme()) && route != null) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                if (info.activities != null) {
                    for (ActivityInfo activityInfo : info.activities) {
                        Class<?> clazz;
                        try {
                            // Passing false loads the class without running its static
                            // initializers. A listed class that cannot be found is skipped.
                            clazz = Class.forName(activityInfo.name, false, context.getClassLoader());
                        } catch (ClassNotFoundException e) {
                            continue;
                        }
                        com.taltevo.android.annotation.Router annotation =
                                clazz.getAnnotation(com.taltevo.android.annotation.Router.class);
                        if (annotation != null && contains(annotation.value(), route)) {
                            target = clazz;
                            stringParams = annotation.stringParams();
                            // The scan stops at the first match, so when two activities share a
                            // route, the one listed earlier in the manifest wins.
                            break;
                        }
                    }
                }
            }
            if (target == null) {
                if (callback != null) {
                    callback.notFound(context, uri);
                }
                return false;
            }
            Intent intent = new Intent(context, target);
            for (String param : stringParams) {
                String value = uri.getQueryParameter(param);
                if (value != null) {
                    intent.putExtra(param, value);
                }
            }
            // Starting an activity from a context that is not an Activity needs a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (callback != null) {
                callback.beforeOpen(context, uri);
            }
            context.startActivity(intent);
            if (callback != null) {
                callback.afterOpen(context, uri);
            }
            return true;
        } catch (Exception e) {
            if (callback != null) {
                callback.error(context, uri, e);
            }
            return false;
        }
    }

    /**
     * "zl://access/auth?x=1" gives "access/auth".
     */
    private static String routeOf(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        String path = uri.getPath();
        if (path == null || path.length() == 0 || "/".equals(path)) {
            return host;
        }
        return host + (path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
    }

    /**
     * Matching uses exact, case-sensitive equality against every route the annotation lists.
     */
    private static boolean contains(String[] values, String route) {
        for (String value : values) {
            if (route.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
