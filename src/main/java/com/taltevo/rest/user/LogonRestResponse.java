/*
 * Wraps the UserLogin a logon returns as a RestResponseBase payload.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class LogonRestResponse extends RestResponseBase {

    private UserLogin response;

    public UserLogin getResponse() {
        return response;
    }
}
