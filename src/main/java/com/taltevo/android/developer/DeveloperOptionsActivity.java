package com.taltevo.android.developer;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.base.BaseFragmentActivity;

/**
 * 开发者选项: the hidden screen opened by six taps on the logon logo; it shows its title.
 */
public class DeveloperOptionsActivity extends BaseFragmentActivity {

    public static void action(Context context) {
        context.startActivity(new Intent(context, DeveloperOptionsActivity.class));
    }
}
