package com.taltevo.rest.category;

/**
 * The children of parentId (0 for the top level) among the categories of one type.
 */
public class ListCategoryCommand {

    private Integer type;
    private Long parentId;
    private Integer namespaceId;

    public void setType(Integer type) {
        this.type = type;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
