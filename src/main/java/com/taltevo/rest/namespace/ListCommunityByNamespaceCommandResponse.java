/*
 * Payload of a namespace's community listing: a list of CommunityDTO with no next page anchor.
 */
package com.taltevo.rest.namespace;

import com.taltevo.rest.address.CommunityDTO;

import java.util.List;

public class ListCommunityByNamespaceCommandResponse {

    private List<CommunityDTO> communities;

    public List<CommunityDTO> getCommunities() {
        return communities;
    }

    public void setCommunities(List<CommunityDTO> communities) {
        this.communities = communities;
    }
}
