package com.taltevo.rest.enterprise;

/**
 * Lists the enterprises the logged-on user belongs to in a community.
 */
public class ListUserRelatedEnterprisesCommand {

    private Integer namespaceId;
    private Long communityId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }
}
