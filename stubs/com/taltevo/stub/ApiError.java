// Part of the stand-in for the app's REST server (stubs/): an error answer with its code and description.
package com.taltevo.stub;

public class ApiError extends Exception {

    /** The session token is unknown (the app re-logs on with its token, or goes back to logon). */
    public static final int TOKEN_INVALID = 401;
    /** The session was ended by a logon of the same user elsewhere. */
    public static final int KICKED_OFF = 403;

    public final int code;
    public final String description;

    public ApiError(int code, String description) {
        super(code + " " + description);
        this.code = code;
        this.description = description;
    }
}
