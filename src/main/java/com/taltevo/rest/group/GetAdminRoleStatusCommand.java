package com.taltevo.rest.group;

/**
 * The group whose admin request status is asked.
 */
public class GetAdminRoleStatusCommand {

    private Long groupId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
