/*
 * Asks for groups near a point as seen from one scene, giving the scene token, the coordinates and
 * the page wanted.
 */
package com.taltevo.rest.ui.group;

/**
 * Public groups near a place, nearest first; pageOffset counts pages from 1.
 */
public class ListNearbyGroupBySceneCommand {

    private String sceneToken;
    /**
     * Longitude comes before latitude here, unlike PunchClockCommand; swapping the two setters
     * moves the point.
     */
    private Double longitude;
    private Double latitude;
    private Integer pageOffset;

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Integer getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(Integer pageOffset) {
        this.pageOffset = pageOffset;
    }
}
