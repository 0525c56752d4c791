package com.taltevo.rest.common;

/**
 * Action data of an activities entry: the parent category and the tab style (an
 * AssociactionCategoryStyle code).
 */
public class ActivityActionData {

    private Long categoryId;
    private Byte style;

    public Long getCategoryId() {
        return categoryId;
    }

    public Byte getStyle() {
        return style;
    }
}
