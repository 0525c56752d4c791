package com.taltevo.rest.group;

/**
 * Who may post in a group's forum.
 */
public enum GroupPostFlag {
    ALL((byte) 0),
    ADMIN_ONLY((byte) 1);

    private byte code;

    GroupPostFlag(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
