/*
 * Part of the stand-in for the app's REST server (test source root, not app code): the activity
 * category endpoint. Categories come from the "activityCategories" section of stubs/seed.json.
 */
package com.taltevo.stub;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ActivityApi {

    static class Category {
        Long id;
        Long parentId;
        Integer namespaceId;
        String name;
        String iconUrl;
    }

    static class ListCommand {
        Long categoryId;
        Integer namespaceId;
    }

    static class ListResponse {
        List<Category> activityCategoryList = new ArrayList<>();
    }

    private final List<Category> categories;

    public ActivityApi(Backend backend) {
        categories = Backend.seed("activityCategories", new TypeToken<List<Category>>() {
        }.getType());
        backend.handle("/activity/listActivityCategories", this::listCategories);
    }

    /**
     * The children of categoryId in the namespace, or the top-level categories when it is null.
     */
    private Object listCategories(Call call) throws ApiError {
        ListCommand cmd = call.body(ListCommand.class);
        if (cmd.categoryId != null && find(cmd.categoryId) == null) {
            throw new ApiError(404, "活动分类不存在");
        }
        ListResponse response = new ListResponse();
        for (Category category : categories) {
            boolean sameParent = cmd.categoryId == null ? category.parentId == null : cmd.categoryId.equals(category.parentId);
            if (sameParent && category.namespaceId.equals(cmd.namespaceId)) {
                response.activityCategoryList.add(category);
            }
        }
        return response;
    }

    private Category find(long id) {
        for (Category category : categories) {
            if (category.id == id) {
                return category;
            }
        }
        return null;
    }
}
