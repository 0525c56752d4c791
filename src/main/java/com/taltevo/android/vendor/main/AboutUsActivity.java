/*
 * Shows the app's name and version as the content of a PlainActivity titled about_us.
 */
package com.taltevo.android.vendor.main;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.base.PlainActivity;
import com.taltevo.android.tools.StaticUtils;

/**
 * About the app: its name and version.
 */
public class AboutUsActivity extends PlainActivity {

    public AboutUsActivity() {
        super(R.string.about_us, 0, null);
    }

    public static void action(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    protected CharSequence content() {
        // Name and version sit on two lines; app_version is a format string that receives
        // StaticUtils.getVersionName() as its argument.
        return getString(R.string.app_name) + "\n" + getString(R.string.app_version, StaticUtils.getVersionName());
    }
}
