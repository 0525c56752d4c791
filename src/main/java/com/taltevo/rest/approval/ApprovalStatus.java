/*
 * Maps each application state to its byte code: 1 waiting, 2 agreed, 3 rejected.
 */
package com.taltevo.rest.approval;

/**
 * Where an application stands.
 */
public enum ApprovalStatus {
    WAITING_FOR_APPROVING((byte) 1),
    AGREEMENT((byte) 2),
    REJECTION((byte) 3);

    private final byte code;

    ApprovalStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
