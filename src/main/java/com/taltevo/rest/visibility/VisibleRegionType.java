package com.taltevo.rest.visibility;

/**
 * The kind of region a group is visible in.
 */
public enum VisibleRegionType {
    COMMUNITY((byte) 0);

    private byte code;

    VisibleRegionType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
