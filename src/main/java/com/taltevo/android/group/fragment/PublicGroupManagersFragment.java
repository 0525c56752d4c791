/*
 * Opens the group managers page: FragmentLaunch hosting this fragment, with the group id under the
 * inherited key.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.base.PlainFragment;

public class PublicGroupManagersFragment extends PlainFragment {

    public PublicGroupManagersFragment() {
        super(R.string.title_group_managers);
    }

    public static void actionActivity(Context context, long groupId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        // FragmentLaunch receives the fragment class name under fragmentName.
        intent.putExtra("fragmentName", PublicGroupManagersFragment.class.getName());
        // KEY_GROUP_ID comes from the superclass, not from this class.
        intent.putExtra(KEY_GROUP_ID, groupId);
        context.startActivity(intent);
    }
}
