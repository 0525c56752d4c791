/*
 * Reply envelope whose payload is one ListGroupCommandResponse page of search hits.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class SearchRestResponse extends RestResponseBase {

    private ListGroupCommandResponse response;

    public ListGroupCommandResponse getResponse() {
        return response;
    }
}
