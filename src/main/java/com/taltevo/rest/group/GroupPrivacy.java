package com.taltevo.rest.group;

/**
 * Public groups can be found and joined by anyone; private ones by invitation (QR code).
 */
public enum GroupPrivacy {
    PUBLIC((byte) 0);

    private byte code;

    GroupPrivacy(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
