/*
 * Feedback screen whose target forum id arrives as an intent extra. It passes its title, content
 * and extra key to PlainActivity.
 */
package com.taltevo.android.forum.activity;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.base.PlainActivity;

/**
 * Feedback, posted to the feedback forum it is given.
 */
public class FeedbackActivity extends PlainActivity {

    private static final String KEY_FORUM_ID = "key_forum_id";

    public FeedbackActivity() {
        // The extra key given here is the same one actionActivity writes the forum id under.
        super(R.string.feedback, R.string.feedback_forum, KEY_FORUM_ID);
    }

    public static void actionActivity(Context context, Long forumId) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // The id is stored as given, with no check for null.
        intent.putExtra(KEY_FORUM_ID, forumId);
        context.startActivity(intent);
    }
}
