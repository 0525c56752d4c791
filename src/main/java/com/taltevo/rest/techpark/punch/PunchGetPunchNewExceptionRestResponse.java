/*
 * Wraps the exception status answer, a GetPunchNewExceptionCommandResponse, as the payload of a
 * RestResponseBase reply.
 */
package com.taltevo.rest.techpark.punch;

import com.taltevo.rest.RestResponseBase;

public class PunchGetPunchNewExceptionRestResponse extends RestResponseBase {

    private GetPunchNewExceptionCommandResponse response;

    public GetPunchNewExceptionCommandResponse getResponse() {
        return response;
    }
}
