/*
 * Declares the meeting-booking screen on the PlainActivity base, handing it a title, the
 * account-id label and the key under which actionActivity stores the account id.
 */
package com.taltevo.android.plugin.videoconf;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.base.PlainActivity;

/**
 * Booking a meeting on the user's video-conference account.
 */
public class VmAppointmentActivity extends PlainActivity {

    private static final String KEY_ACCOUNT_ID = "key_account_id";

    public VmAppointmentActivity() {
        super(R.string.vm_appoint_meeting, R.string.vm_account_id, KEY_ACCOUNT_ID);
    }

    public static void actionActivity(Context context, Long accountId) {
        Intent intent = new Intent(context, VmAppointmentActivity.class);
        // A Long selects the Serializable overload, so a null account id is stored as null.
        intent.putExtra(KEY_ACCOUNT_ID, accountId);
        context.startActivity(intent);
    }
}
