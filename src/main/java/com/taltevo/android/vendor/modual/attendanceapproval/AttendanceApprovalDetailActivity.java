/*
 * Opens with a request token in its intent and shows that token itself as the page content.
 */
package com.taltevo.android.vendor.modual.attendanceapproval;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.base.PlainActivity;

/**
 * The detail of one attendance application, named by its request token.
 */
public class AttendanceApprovalDetailActivity extends PlainActivity {

    private static final String KEY_REQUEST_TOKEN = "requestToken";

    public AttendanceApprovalDetailActivity() {
        super(0, 0, null);
    }

    public static void actionActivity(Context context, String requestToken) {
        Intent intent = new Intent(context, AttendanceApprovalDetailActivity.class);
        // The token travels under KEY_REQUEST_TOKEN, the same key content() reads.
        intent.putExtra(KEY_REQUEST_TOKEN, requestToken);
        context.startActivity(intent);
    }

    @Override
    protected CharSequence content() {
        // Started without the token extra, the content is null.
        return getIntent().getStringExtra(KEY_REQUEST_TOKEN);
    }
}
