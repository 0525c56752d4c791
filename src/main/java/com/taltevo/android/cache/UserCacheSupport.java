package com.taltevo.android.cache;

import android.content.Context;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.UserInfo;

/**
 * Caches the logged-on user. The provider has no user table, so the user is kept as JSON in the
 * preferences and every change is announced on CacheUri.CONTENT_USER_URI here.
 */
public class UserCacheSupport {

    private static final String PREF_KEY_USER_INFO = "pref_key_user_info";

    /** The cached user; an empty UserInfo when none is cached. */
    public static UserInfo get(Context context) {
        String json = LocalPreferences.getString(context, PREF_KEY_USER_INFO, null);
        UserInfo userInfo = json == null ? null : GsonHelper.fromJson(json, UserInfo.class);
        return userInfo == null ? new UserInfo() : userInfo;
    }

    public static void update(Context context, UserInfo userInfo) {
        LocalPreferences.saveString(context, PREF_KEY_USER_INFO, userInfo == null ? null : GsonHelper.toJson(userInfo));
        context.getContentResolver().notifyChange(CacheProvider.CacheUri.CONTENT_USER_URI, null);
    }
}
