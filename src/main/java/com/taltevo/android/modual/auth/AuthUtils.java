package com.taltevo.android.modual.auth;

import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.ui.user.SceneDTO;

/**
 * The user's certification as shown on the account screen: the current scene's name, or why there
 * is none.
 */
public class AuthUtils {

    public static String getAuthTypeName(Context context) {
        if (!LocalPreferences.isLoggedIn(context)) {
            return context.getString(R.string.auth_type_tourist);
        }
        SceneDTO scene = SceneHelper.getCurrent();
        if (scene == null || Utils.isNullString(scene.getName())) {
            return context.getString(R.string.auth_type_none);
        }
        return scene.getName();
    }
}
