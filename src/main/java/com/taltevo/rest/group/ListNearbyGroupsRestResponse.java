/*
 * Reply envelope whose payload is one ListGroupCommandResponse page of groups.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class ListNearbyGroupsRestResponse extends RestResponseBase {

    private ListGroupCommandResponse response;

    public ListGroupCommandResponse getResponse() {
        return response;
    }
}
