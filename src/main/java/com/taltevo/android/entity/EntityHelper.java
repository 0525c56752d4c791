/*
 * Reads community and entity fields from the current scene on every call, with nothing cached. A
 * missing scene or missing id field yields 0, and a missing name yields null.
 */
package com.taltevo.android.entity;

import com.taltevo.android.scene.SceneHelper;
import com.taltevo.rest.ui.user.SceneDTO;

/**
 * The community and entity (enterprise) context of the current scene. An id the scene lacks is 0,
 * a name it lacks null.
 */
public class EntityHelper {

    public static long getCurrentCommunityId() {
        SceneDTO scene = SceneHelper.getCurrent();
        // The Long field is unboxed only after the null check, so a null id becomes 0 instead of
        // throwing.
        return scene == null || scene.getCommunityId() == null ? 0L : scene.getCommunityId();
    }

    public static String getCurrentCommunityName() {
        SceneDTO scene = SceneHelper.getCurrent();
        return scene == null ? null : scene.getCommunityName();
    }

    public static byte getCurrentCommunityType() {
        SceneDTO scene = SceneHelper.getCurrent();
        return scene == null || scene.getCommunityType() == null ? 0 : scene.getCommunityType();
    }

    /**
     * Returned boxed, but never null: no scene or no id gives 0.
     */
    public static Long getEntityContextId() {
        SceneDTO scene = SceneHelper.getCurrent();
        return scene == null || scene.getEntityId() == null ? 0L : scene.getEntityId();
    }

    public static String getEntityContextDisplay() {
        SceneDTO scene = SceneHelper.getCurrent();
        return scene == null ? null : scene.getEntityDisplayName();
    }
}
