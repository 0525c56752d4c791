package com.taltevo.android.vendor.modual.attendanceapproval;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * The detail of one attendance application, named by its request token.
 */
public class AttendanceApprovalDetailActivity extends BaseFragmentActivity {

    private static final String KEY_REQUEST_TOKEN = "requestToken";

    public static void actionActivity(Context context, String requestToken) {
        Intent intent = new Intent(context, AttendanceApprovalDetailActivity.class);
        intent.putExtra(KEY_REQUEST_TOKEN, requestToken);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_approval_detail);
        ((TextView) findViewById(R.id.tv_request_token)).setText(getIntent().getStringExtra(KEY_REQUEST_TOKEN));
    }
}
