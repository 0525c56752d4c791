/*
 * Request bean for one page of an enterprise search by keyword within a community. Its fields are
 * set before sending, and paging follows the anchors that SearchEnterpriseCommandResponse returns.
 */
package com.taltevo.rest.enterprise;

/**
 * Searches enterprises by name, one page at a time; a null page anchor asks for the first page.
 */
public class SearchEnterpriseCommand {

    private String keyword;
    private Long communityId;
    /**
     * For the next page, set this to the previous reply's nextPageAnchor; stop once that anchor
     * comes back null.
     */
    private Long pageAnchor;
    /**
     * Boxed; null leaves the page size unset.
     */
    private Integer pageSize;
    /**
     * Write-only: it has a setter but no getter.
     */
    private Integer namespaceId;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
