package com.taltevo.android.forum.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/**
 * The first step of a post: where it will be seen (here, the group it was opened for).
 */
public class PostVisibleScopeChosenFragment extends BaseFragment {

    private static final String KEY_TYPE = "key_type";
    private static final String KEY_GROUP_ID = "key_group_id";
    private static final String KEY_FORUM_ID = "key_forum_id";

    public static Intent buildIntent(Context context, int type, long groupId, long forumId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", PostVisibleScopeChosenFragment.class.getName());
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_FORUM_ID, forumId);
        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.title_post_visible_scope);
        TextView view = (TextView) inflater.inflate(R.layout.activity_account_plain, container, false);
        view.setText(getString(R.string.group_plain_content, getArguments().getLong(KEY_GROUP_ID)));
        return view;
    }
}
