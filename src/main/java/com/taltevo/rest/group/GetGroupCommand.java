package com.taltevo.rest.group;

/**
 * The group to describe.
 */
public class GetGroupCommand {

    private Long groupId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
