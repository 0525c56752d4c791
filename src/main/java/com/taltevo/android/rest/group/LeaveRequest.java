/*
 * Holds the caller's GroupDTO beside the LeaveGroupCommand and, when the /group/leaveGroup call
 * succeeds, marks that same object inactive and writes it to the group cache.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.LeaveGroupCommand;

/**
 * Leaves the group; once the server agrees, the cached group no longer shows the user as a member.
 */
public class LeaveRequest extends RestRequestBase {

    /**
     * May be null; then a successful reply changes no cache.
     */
    private GroupDTO mGroup;

    public LeaveRequest(Context context, LeaveGroupCommand cmd, GroupDTO group) {
        super(context, cmd);
        mGroup = group;
        setApi("/group/leaveGroup");
        setResponseClazz(StringRestResponse.class);
    }

    @Override
    protected void onSuccess(RestResponseBase response) {
        if (mGroup != null) {
            // The caller's own object is changed, so anything still holding it sees INACTIVE
            // without reloading.
            mGroup.setMemberStatus(GroupMemberStatus.INACTIVE.getCode());
            GroupCacheSupport.update(getContext(), mGroup);
        }
    }
}
