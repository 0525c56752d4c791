package com.taltevo.rest.techpark.punch;

/**
 * Whether a day (or the days so far) holds an attendance exception.
 */
public enum ExceptionStatus {
    NORMAL((byte) 0),
    EXCEPTION((byte) 1);

    private final byte code;

    ExceptionStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
