package com.taltevo.rest.ui.activity;

/**
 * Lists the child categories of categoryId (the top level when it is null) in a namespace.
 */
public class ListActivityCategoryCommand {

    private Long categoryId;
    private Integer namespaceId;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
