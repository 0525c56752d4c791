package com.taltevo.rest.techpark.punch;

/**
 * The punch status of a day or half day; OVERTIME is work on a day off.
 */
public enum PunchStatus {
    NORMAL((byte) 0),
    BELATE((byte) 1),
    LEAVE_EARLY((byte) 2),
    UNPUNCH((byte) 3),
    BELATE_AND_LEAVE_EARLY((byte) 4),
    OVERTIME((byte) 5);

    private final byte code;

    PunchStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
