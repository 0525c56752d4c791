/*
 * Builds the intent that opens this fragment in FragmentLaunch. The intent carries the fragment's
 * class name, a type, a group id and a forum id. The group id key is the one this class inherits.
 */
package com.taltevo.android.forum.fragment;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.base.PlainFragment;

/**
 * The first step of a post: where it will be seen (here, the group it was opened for).
 */
public class PostVisibleScopeChosenFragment extends PlainFragment {

    private static final String KEY_TYPE = "key_type";
    private static final String KEY_FORUM_ID = "key_forum_id";

    public PostVisibleScopeChosenFragment() {
        super(R.string.title_post_visible_scope);
    }

    public static Intent buildIntent(Context context, int type, long groupId, long forumId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        // FragmentLaunch is the activity started. It gets this fragment's class name under
        // fragmentName.
        intent.putExtra("fragmentName", PostVisibleScopeChosenFragment.class.getName());
        intent.putExtra(KEY_TYPE, type);
        // KEY_GROUP_ID is not declared here; it is inherited through PlainFragment.
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_FORUM_ID, forumId);
        return intent;
    }
}
