/*
 * Community types with their byte codes; only COMMERCIAL, code 1, is defined.
 */
package com.taltevo.rest.community;

public enum CommunityType {
    COMMERCIAL((byte) 1);

    private final byte code;

    CommunityType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
