package com.taltevo.android.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * A forum, in full or view-only.
 */
public class ForumActivity extends BaseFragmentActivity {

    public enum DefinedForumCase {
        PUBLIC_GROUP, PUBLIC_GROUP_VIEW_ONLY
    }

    private static final String KEY_FORUM_ID = "key_forum_id";
    private static final String KEY_CASE = "key_case";

    public static void actionActivity(Context context, long forumId, DefinedForumCase forumCase) {
        Intent intent = new Intent(context, ForumActivity.class);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_CASE, forumCase.name());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_plain);
        setTitle(R.string.title_forum);
        boolean viewOnly = DefinedForumCase.PUBLIC_GROUP_VIEW_ONLY.name().equals(getIntent().getStringExtra(KEY_CASE));
        ((TextView) findViewById(R.id.tv_content)).setText(getString(viewOnly ? R.string.forum_view_only_content
                : R.string.forum_content, getIntent().getLongExtra(KEY_FORUM_ID, 0)));
    }
}
