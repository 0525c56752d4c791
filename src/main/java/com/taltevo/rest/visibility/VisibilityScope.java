package com.taltevo.rest.visibility;

/**
 * Who can see a group.
 */
public enum VisibilityScope {
    ALL((byte) 0);

    private byte code;

    VisibilityScope(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
