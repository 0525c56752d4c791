package com.taltevo.rest.group;

/**
 * Where a user stands in a group.
 */
public enum GroupMemberStatus {
    INACTIVE((byte) 0),
    ACTIVE((byte) 3);

    private byte code;

    GroupMemberStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
