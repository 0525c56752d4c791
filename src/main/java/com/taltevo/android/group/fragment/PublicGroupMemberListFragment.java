/*
 * Opens the group member list: FragmentLaunch hosting this fragment, with the group id under the
 * inherited key.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.base.PlainFragment;

public class PublicGroupMemberListFragment extends PlainFragment {

    public PublicGroupMemberListFragment() {
        super(R.string.title_group_members);
    }

    public static void actionActivity(Context context, long groupId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        // FragmentLaunch receives the fragment class name under fragmentName.
        intent.putExtra("fragmentName", PublicGroupMemberListFragment.class.getName());
        // KEY_GROUP_ID comes from the superclass, not from this class.
        intent.putExtra(KEY_GROUP_ID, groupId);
        context.startActivity(intent);
    }
}
