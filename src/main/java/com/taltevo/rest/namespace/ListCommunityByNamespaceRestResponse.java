/*
 * Reply envelope whose payload is one ListCommunityByNamespaceCommandResponse.
 */
package com.taltevo.rest.namespace;

import com.taltevo.rest.RestResponseBase;

public class ListCommunityByNamespaceRestResponse extends RestResponseBase {

    private ListCommunityByNamespaceCommandResponse response;

    public ListCommunityByNamespaceCommandResponse getResponse() {
        return response;
    }
}
