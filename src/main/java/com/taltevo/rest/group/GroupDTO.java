/*
 * Group bean read from replies. Every field has a getter, but only id and memberStatus can be
 * changed, so a caller can update the local membership state. All fields are boxed and null when
 * absent.
 */
package com.taltevo.rest.group;

/**
 * A group as the server describes it to the current user (memberStatus is a GroupMemberStatus code).
 */
public class GroupDTO {

    private Long id;
    private String name;
    private String avatarUrl;
    private String description;
    /**
     * Boxed Long; null when the reply has no count.
     */
    private Long memberCount;
    /**
     * Compare it against GroupMemberStatus codes, e.g. ACTIVE is 3 and INACTIVE 0.
     */
    private Byte memberStatus;
    private Long creatorUid;
    private Long owningForumId;
    /**
     * A GroupPrivacy code, where PUBLIC is 0.
     */
    private Byte privateFlag;
    private String categoryName;
    private String tag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public Long getMemberCount() {
        return memberCount;
    }

    public Byte getMemberStatus() {
        return memberStatus;
    }

    /**
     * The only state setter besides setId; use it to record a membership change locally after
     * joining or leaving.
     */
    public void setMemberStatus(Byte memberStatus) {
        this.memberStatus = memberStatus;
    }

    public Long getCreatorUid() {
        return creatorUid;
    }

    public Long getOwningForumId() {
        return owningForumId;
    }

    public Byte getPrivateFlag() {
        return privateFlag;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTag() {
        return tag;
    }
}
