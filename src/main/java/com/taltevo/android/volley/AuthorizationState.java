/*
 * Gives each authorization state a fixed int code and looks states up by that code.
 */
package com.taltevo.android.volley;

public enum AuthorizationState {
    IDLE(0), INVALID(1), KICK_OFF(2), EXIT(3), SUCCESS(4);

    public final int code;

    AuthorizationState(int code) {
        this.code = code;
    }

    /**
     * @return null for an unknown code.
     */
    public static AuthorizationState fromCode(int code) {
        for (AuthorizationState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        // An unmatched code such as 7 ends the scan with null.
        return null;
    }
}
