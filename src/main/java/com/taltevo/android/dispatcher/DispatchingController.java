/*
 * Maps an action code to a screen and opens it. Codes that resolve to no ActionType, or to NONE,
 * are only logged. Of the resolved types only GROUP_DETAILS leads anywhere. Its JSON data opens a
 * group's public profile when the group is public or has no privacy flag. Otherwise it starts the
 * join-by-QR-code service when an inviter is given.
 */
package com.taltevo.android.dispatcher;

import android.content.Context;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.group.fragment.PublicGroupInfoFragment;
import com.taltevo.android.group.services.JoinGroupByQRCodeService;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.GroupDetailActionData;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.launchpad.ActionType;

/**
 * Opens the screen that an action (from a push message, a launchpad item or a QR code) names,
 * handing it the action data.
 */
public class DispatchingController {
    private static final String TAG = DispatchingController.class.getSimpleName();

    public static void forward(Context context, byte actionType, String title, String actionData) {
        ActionType type = ActionType.fromCode(actionType);
        // A code with no matching ActionType gives null here and is dropped just like NONE.
        if (type == null || type == ActionType.NONE) {
            ELog.d(TAG, "no screen for action " + actionType);
            return;
        }
        ELog.d(TAG, "forward " + type + " " + actionData);
        // Every other resolved type is logged above and does nothing more.
        if (type == ActionType.GROUP_DETAILS) {
            GroupDetailActionData data = GsonHelper.fromJson(actionData, GroupDetailActionData.class);
            // Data that fails to parse, or lacks a group id, opens nothing.
            if (data == null || data.getGroupId() == null) {
                return;
            }
            // A missing privacy flag counts as public.
            if (data.getPrivateFlag() == null || data.getPrivateFlag() == GroupPrivacy.PUBLIC.getCode()) {
                PublicGroupInfoFragment.action(context, data.getGroupId());
            } else if (data.getInviterId() != null) {
                JoinGroupByQRCodeService.startService(context, data.getGroupId(), data.getInviterId());
            }
        }
    }
}
