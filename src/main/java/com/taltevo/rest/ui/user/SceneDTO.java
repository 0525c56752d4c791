/*
 * Describes one scene by a token that other commands, such as ListNearbyGroupBySceneCommand, take
 * as sceneToken, along with the scene's display name, the community it lies in and, for an
 * enterprise scene, that enterprise's id and name. Every field is a nullable wrapper or string
 * with a plain getter and setter.
 */
package com.taltevo.rest.ui.user;

/**
 * One of the user's scenes: a community, family or enterprise the user can act in. The entity
 * fields name the enterprise of an enterprise scene.
 */
public class SceneDTO {
    private String sceneToken;
    /**
     * The scene's own label, apart from communityName, which names the community alone.
     */
    private String name;
    private Long communityId;
    private String communityName;
    /**
     * A Byte code whose values this class does not define; compare it with equals, as it may be
     * null.
     */
    private Byte communityType;
    private Long entityId;
    private String entityDisplayName;

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public Byte getCommunityType() {
        return communityType;
    }

    public void setCommunityType(Byte communityType) {
        this.communityType = communityType;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getEntityDisplayName() {
        return entityDisplayName;
    }

    public void setEntityDisplayName(String entityDisplayName) {
        this.entityDisplayName = entityDisplayName;
    }
}
