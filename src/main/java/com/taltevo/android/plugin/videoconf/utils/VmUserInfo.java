/*
 * Returns the cached user only while the logged-in flag in LocalPreferences is set, so after
 * logoff the old cached user is not handed out.
 */
package com.taltevo.android.plugin.videoconf.utils;

import android.content.Context;

import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.rest.user.UserInfo;

public class VmUserInfo {

    /** The logged-on user, or null for a visitor. */
    public static UserInfo get(Context context) {
        return LocalPreferences.isLoggedIn(context) ? UserCacheSupport.get(context) : null;
    }
}
