package com.taltevo.rest.activity;

/**
 * One activity category: a tab of the activities screen.
 */
public class ActivityCategoryDTO {

    private Long id;
    private String name;
    private String iconUrl;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
