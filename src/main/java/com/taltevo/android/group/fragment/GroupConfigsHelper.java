package com.taltevo.android.group.fragment;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.rest.group.GroupDTO;

/**
 * Opens the page of a tapped group: its creator's management page or its public profile.
 */
public class GroupConfigsHelper {

    public static void process(Context context, GroupDTO group) {
        if (group.getCreatorUid() != null && group.getCreatorUid() == LocalPreferences.getUid(context)) {
            PublicGroupInfoForCreatorFragment.actionActivity(context, group.getId());
        } else {
            PublicGroupInfoFragment.action(context, group.getId());
        }
    }
}
