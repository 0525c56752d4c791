package com.taltevo.rest.category;

/**
 * The children of parentId (0 for the top level) among the categories of one type.
 */
public class ListCategoryCommand {

    private Integer type;
    private Long parentId;
    private Integer namespaceId;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
