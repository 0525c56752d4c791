package com.taltevo.rest.parking;

/**
 * Who owns a parking lot; the code goes to the server as ownerType.
 */
public enum ParkingOwnerType {
    COMMUNITY("community");

    private final String code;

    ParkingOwnerType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
