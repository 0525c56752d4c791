/*
 * Wraps the service agreement and privacy statement links as a RestResponseBase payload.
 */
package com.taltevo.rest.service_agreement;

import com.taltevo.rest.RestResponseBase;

public class GetProtocolUrlRestResponse extends RestResponseBase {

    private GetProtocolUrlResponse response;

    public GetProtocolUrlResponse getResponse() {
        return response;
    }
}
