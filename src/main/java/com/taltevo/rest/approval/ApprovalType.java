/*
 * Byte codes of the application kinds, 1 absence and 2 overtime; boxed, unlike most enums here.
 */
package com.taltevo.rest.approval;

/**
 * The kinds of attendance application.
 */
public enum ApprovalType {
    ABSENCE((byte) 1),
    OVERTIME((byte) 2);

    private final Byte code;

    ApprovalType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
