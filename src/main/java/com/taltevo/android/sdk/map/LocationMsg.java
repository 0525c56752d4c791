package com.taltevo.android.sdk.map;

/**
 * One locate result: its type (see LocateErrorCode) and, for a fix, its coordinates.
 */
public class LocationMsg {

    private int locateType;
    private double latitude;
    private double longitude;

    public LocationMsg(int locateType, double latitude, double longitude) {
        this.locateType = locateType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocateType() {
        return locateType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
