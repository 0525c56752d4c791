package com.taltevo.android.sdk.widget.zltablayout;

/**
 * What one tab of a ZLTabLayout shows: a title and, for the icon and image styles, a picture.
 */
public class ZLTabItem {

    private String title;
    private String iconUrl;

    public ZLTabItem(String title, String iconUrl) {
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
