package com.taltevo.android.plugin.videoconf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Booking a meeting on the user's video-conference account.
 */
public class VmAppointmentActivity extends BaseFragmentActivity {
    private static final String KEY_ACCOUNT_ID = "key_account_id";

    public static void actionActivity(Context context, Long accountId) {
        Intent intent = new Intent(context, VmAppointmentActivity.class);
        intent.putExtra(KEY_ACCOUNT_ID, accountId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vm_plain);
        setTitle(R.string.vm_appoint_meeting);
        TextView info = (TextView) findViewById(R.id.tv_vm_info);
        info.setText(getString(R.string.vm_account_id, getIntent().getLongExtra(KEY_ACCOUNT_ID, 0)));
    }
}
