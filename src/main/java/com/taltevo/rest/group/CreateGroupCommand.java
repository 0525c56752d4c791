/*
 * Write-only request bean for creating a group. Callers fill it through setters, and no field can
 * be read back. Fields never set stay null.
 */
package com.taltevo.rest.group;

/**
 * A new group; the codes are those of GroupPrivacy, GroupPostFlag, VisibilityScope and VisibleRegionType.
 */
public class CreateGroupCommand {

    private String avatar;
    private Long categoryId;
    private String description;
    private String name;
    /**
     * A GroupPrivacy code, e.g. GroupPrivacy.PUBLIC.getCode(), which is 0.
     */
    private Byte privateFlag;
    private String tag;
    private Byte visibilityScope;
    /**
     * The id that goes with the visibilityScope code; set the two together.
     */
    private Long visibilityScopeId;
    /**
     * A GroupPostFlag code: 0 (ALL) lets any member post, 1 (ADMIN_ONLY) only admins.
     */
    private Byte postFlag;
    private Byte visibleRegionType;
    /**
     * The id that goes with the visibleRegionType code; set the two together.
     */
    private Long visibleRegionId;
    /**
     * Boxed Integer; null when no namespace is set.
     */
    private Integer namespaceId;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrivateFlag(Byte privateFlag) {
        this.privateFlag = privateFlag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setVisibilityScope(Byte visibilityScope) {
        this.visibilityScope = visibilityScope;
    }

    public void setVisibilityScopeId(Long visibilityScopeId) {
        this.visibilityScopeId = visibilityScopeId;
    }

    public void setPostFlag(Byte postFlag) {
        this.postFlag = postFlag;
    }

    public void setVisibleRegionType(Byte visibleRegionType) {
        this.visibleRegionType = visibleRegionType;
    }

    public void setVisibleRegionId(Long visibleRegionId) {
        this.visibleRegionId = visibleRegionId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
