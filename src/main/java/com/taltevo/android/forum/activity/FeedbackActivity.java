package com.taltevo.android.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Feedback, posted to the feedback forum it is given.
 */
public class FeedbackActivity extends BaseFragmentActivity {

    private static final String KEY_FORUM_ID = "key_forum_id";

    public static void actionActivity(Context context, Long forumId) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(KEY_FORUM_ID, forumId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_plain);
        setTitle(R.string.feedback);
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.feedback_forum,
                getIntent().getLongExtra(KEY_FORUM_ID, 0)));
    }
}
