/*
 * Declares the account-renewal screen on the PlainActivity base, passing only a title with 0 and
 * null for the content and key; actionActivity starts it with a plain intent that carries no
 * extras.
 */
package com.taltevo.android.plugin.videoconf;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.base.PlainActivity;

/**
 * Extending the enterprise's video-conference accounts.
 */
public class VmContinueActivity extends PlainActivity {

    public VmContinueActivity() {
        super(R.string.vm_continue_account, 0, null);
    }

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, VmContinueActivity.class));
    }
}
