package com.taltevo.rest.techpark.punch;

/**
 * The result of a punch.
 */
public enum ClockCode {
    SUCESS((byte) 0);

    private final byte code;

    ClockCode(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
