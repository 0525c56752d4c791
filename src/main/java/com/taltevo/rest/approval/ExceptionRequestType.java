package com.taltevo.rest.approval;

/**
 * The part of the day an exception application is for.
 */
public enum ExceptionRequestType {
    ALL_DAY((byte) 0),
    MORNING((byte) 1),
    AFTERNOON((byte) 2);

    private final Byte code;

    ExceptionRequestType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
