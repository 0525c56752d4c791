package com.taltevo.android.user.account;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.base.BaseFragmentActivity;

/**
 * 忘记密码: opened from the logon screen; it shows its title.
 */
public class PasswordForgottenActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, PasswordForgottenActivity.class));
    }
}
