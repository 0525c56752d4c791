/*
 * Shows the current user's cached nick name as the page content of a PlainActivity titled
 * my_profile.
 */
package com.taltevo.android.user.profile;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.base.PlainActivity;
import com.taltevo.android.cache.UserCacheSupport;

/**
 * The logged-on user's profile, from the user cache.
 */
public class MyProfileEditorActivity extends PlainActivity {

    public MyProfileEditorActivity() {
        super(R.string.my_profile, 0, null);
    }

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, MyProfileEditorActivity.class));
    }

    @Override
    protected CharSequence content() {
        // Reads the nick name from the user cache each time content() is called.
        return UserCacheSupport.get(this).getNickName();
    }
}
