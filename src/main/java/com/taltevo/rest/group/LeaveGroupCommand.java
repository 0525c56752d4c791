package com.taltevo.rest.group;

/**
 * The group to leave.
 */
public class LeaveGroupCommand {

    private Long groupId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
