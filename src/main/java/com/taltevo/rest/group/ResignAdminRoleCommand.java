package com.taltevo.rest.group;

/**
 * The group whose admin role the user gives up.
 */
public class ResignAdminRoleCommand {

    private Long groupId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
