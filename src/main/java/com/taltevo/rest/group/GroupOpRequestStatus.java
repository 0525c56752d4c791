package com.taltevo.rest.group;

/**
 * The state of a request to a group's managers (e.g. to become an admin).
 */
public enum GroupOpRequestStatus {
    NONE((byte) 0),
    REQUESTING((byte) 1),
    ACCEPTED((byte) 2),
    REJECTED((byte) 3);

    private byte code;

    GroupOpRequestStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
