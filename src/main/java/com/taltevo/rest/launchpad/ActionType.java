package com.taltevo.rest.launchpad;

/**
 * What a launchpad item, a push message or a QR code asks the app to open; the action data
 * that goes with it is the JSON of the matching *ActionData bean.
 */
public enum ActionType {
    NONE((byte) 0),
    GROUP_DETAILS((byte) 1);

    private byte code;

    ActionType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public static ActionType fromCode(Byte code) {
        if (code == null) {
            return null;
        }
        for (ActionType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
