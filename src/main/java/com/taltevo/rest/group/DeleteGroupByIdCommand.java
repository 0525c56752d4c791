/*
 * Request bean naming, by id, the group to delete; groupId is null until set.
 */
package com.taltevo.rest.group;

/**
 * The group its creator deletes.
 */
public class DeleteGroupByIdCommand {

    private Long groupId;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
