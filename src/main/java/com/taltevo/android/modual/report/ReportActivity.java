/*
 * Declares the report screen on the PlainActivity base, handing it a title, a content string and
 * the target-id key; actionActivity writes the feedback type, target type and target id into the
 * intent.
 */
package com.taltevo.android.modual.report;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.base.PlainActivity;

/**
 * A report (feedback of a type) about a target.
 */
public class ReportActivity extends PlainActivity {

    private static final String KEY_FEEDBACK_TYPE = "key_feedback_type";
    private static final String KEY_TARGET_TYPE = "key_target_type";
    private static final String KEY_TARGET_ID = "key_target_id";

    public ReportActivity() {
        super(R.string.title_report, R.string.report_content, KEY_TARGET_ID);
    }

    public static void actionActivity(Context context, byte feedbackType, byte targetType, Long targetId) {
        Intent intent = new Intent(context, ReportActivity.class);
        // Both types are written as bytes, so they have to be read back with getByteExtra.
        intent.putExtra(KEY_FEEDBACK_TYPE, feedbackType);
        intent.putExtra(KEY_TARGET_TYPE, targetType);
        // A Long argument selects the Serializable overload, so a null id is stored as null.
        intent.putExtra(KEY_TARGET_ID, targetId);
        context.startActivity(intent);
    }
}
