package com.taltevo.android.modual.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * A report (feedback of a type) about a target.
 */
public class ReportActivity extends BaseFragmentActivity {

    private static final String KEY_FEEDBACK_TYPE = "key_feedback_type";
    private static final String KEY_TARGET_TYPE = "key_target_type";
    private static final String KEY_TARGET_ID = "key_target_id";

    public static void actionActivity(Context context, byte feedbackType, byte targetType, Long targetId) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(KEY_FEEDBACK_TYPE, feedbackType);
        intent.putExtra(KEY_TARGET_TYPE, targetType);
        intent.putExtra(KEY_TARGET_ID, targetId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_plain);
        setTitle(R.string.title_report);
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.report_content,
                getIntent().getLongExtra(KEY_TARGET_ID, 0)));
    }
}
