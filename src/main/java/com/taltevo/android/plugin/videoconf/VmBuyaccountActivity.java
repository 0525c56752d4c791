/*
 * Declares the account-purchase screen on the PlainActivity base, passing only a title with 0 and
 * null for the content and key; actionActivity starts it with a plain intent that carries no
 * extras.
 */
package com.taltevo.android.plugin.videoconf;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.base.PlainActivity;

/**
 * Buying video-conference accounts online.
 */
public class VmBuyaccountActivity extends PlainActivity {

    public VmBuyaccountActivity() {
        super(R.string.vm_buy_account, 0, null);
    }

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, VmBuyaccountActivity.class));
    }
}
