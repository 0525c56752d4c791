/*
 * A screen built on PlainActivity that gives its superclass the join-meeting title string; callers
 * open it through the static actionActivity, which starts it with an explicit intent from the
 * given context.
 */
package com.taltevo.android.plugin.videoconf;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.base.PlainActivity;

/**
 * Joining a meeting by its number.
 */
public class VmJoinmeetingActivity extends PlainActivity {

    public VmJoinmeetingActivity() {
        super(R.string.vm_join_meeting, 0, null);
    }

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, VmJoinmeetingActivity.class));
    }
}
