/*
 * Turns activity categories into tab items for the tab layout.
 */
package com.taltevo.android.modual.activity;

import com.taltevo.android.sdk.widget.zltablayout.ZLTabItem;
import com.taltevo.rest.activity.ActivityCategoryDTO;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {

    /**
     * One tab item (name and icon) per category, in the same order.
     */
    public static List<ZLTabItem> wrap(List<ActivityCategoryDTO> categories) {
        // A null list gives an empty, non-null list, so callers can iterate it without a check.
        List<ZLTabItem> items = new ArrayList<>();
        if (categories != null) {
            for (ActivityCategoryDTO category : categories) {
                // The items keep the input order, so tab i stands for category i.
                items.add(new ZLTabItem(category.getName(), category.getIconUrl()));
            }
        }
        return items;
    }
}
