package com.taltevo.rest.group;

/**
 * The group to join; inviterId is the member whose QR code was scanned.
 */
public class RequestToJoinGroupCommand {

    private Long groupId;
    private Long inviterId;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setInviterId(Long inviterId) {
        this.inviterId = inviterId;
    }
}
