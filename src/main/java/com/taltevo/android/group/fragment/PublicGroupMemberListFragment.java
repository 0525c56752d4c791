package com.taltevo.android.group.fragment;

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

public class PublicGroupMemberListFragment extends BaseFragment {

    private static final String KEY_GROUP_ID = "key_group_id";

    public static void actionActivity(Context context, long groupId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", PublicGroupMemberListFragment.class.getName());
        intent.putExtra(KEY_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.title_group_members);
        TextView view = (TextView) inflater.inflate(R.layout.activity_account_plain, container, false);
        view.setText(getString(R.string.group_plain_content, getArguments().getLong(KEY_GROUP_ID)));
        return view;
    }
}
