package com.taltevo.rest.category;

/**
 * A category of a kind of content (groups, ...).
 */
public class CategoryDTO {

    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
