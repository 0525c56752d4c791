package com.taltevo.rest.group;

import java.util.List;

/**
 * One page of groups; nextPageAnchor is null on the last page.
 */
public class ListGroupCommandResponse {

    private Long nextPageAnchor;
    private List<GroupDTO> groups;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<GroupDTO> getGroups() {
        return groups;
    }
}
