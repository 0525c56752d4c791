/*
 * Forum screen opened with a forum id and a case. View-only content is shown only for
 * PUBLIC_GROUP_VIEW_ONLY. The case travels as the enum's name and is compared by string when the
 * content is built.
 */
package com.taltevo.android.forum.activity;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.base.PlainActivity;

/**
 * A forum, in full or view-only.
 */
public class ForumActivity extends PlainActivity {

    public enum DefinedForumCase {
        PUBLIC_GROUP, PUBLIC_GROUP_VIEW_ONLY
    }

    private static final String KEY_FORUM_ID = "key_forum_id";
    private static final String KEY_CASE = "key_case";

    public ForumActivity() {
        // No content string resource and no extra key are given to the base class; content()
        // supplies the text instead.
        super(R.string.title_forum, 0, null);
    }

    public static void actionActivity(Context context, long forumId, DefinedForumCase forumCase) {
        Intent intent = new Intent(context, ForumActivity.class);
        intent.putExtra(KEY_FORUM_ID, forumId);
        // Stored by name, so a null forumCase throws here before the activity starts.
        intent.putExtra(KEY_CASE, forumCase.name());
        context.startActivity(intent);
    }

    @Override
    protected CharSequence content() {
        // A missing or unknown case string gives the full forum content.
        boolean viewOnly = DefinedForumCase.PUBLIC_GROUP_VIEW_ONLY.name().equals(getIntent().getStringExtra(KEY_CASE));
        // A missing id formats as 0.
        return getString(viewOnly ? R.string.forum_view_only_content : R.string.forum_content,
                getIntent().getLongExtra(KEY_FORUM_ID, 0));
    }
}
