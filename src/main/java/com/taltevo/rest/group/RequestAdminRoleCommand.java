package com.taltevo.rest.group;

/**
 * The group whose admin the user asks to become.
 */
public class RequestAdminRoleCommand {

    private Long groupId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
