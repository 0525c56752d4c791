package com.taltevo.rest.common;

import com.taltevo.android.volley.vendor.tools.GsonHelper;

/**
 * Action data of a group's QR code: the group, its privacy and the member who shows the code.
 */
public class GroupDetailActionData {

    private Long groupId;
    private Byte privateFlag;
    private Long inviterId;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Byte getPrivateFlag() {
        return privateFlag;
    }

    public void setPrivateFlag(Byte privateFlag) {
        this.privateFlag = privateFlag;
    }

    public Long getInviterId() {
        return inviterId;
    }

    public void setInviterId(Long inviterId) {
        this.inviterId = inviterId;
    }

    @Override
    public String toString() {
        return GsonHelper.toJson(this);
    }
}
