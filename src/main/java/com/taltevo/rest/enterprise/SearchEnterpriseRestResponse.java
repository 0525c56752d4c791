/*
 * Reply envelope whose payload is one SearchEnterpriseCommandResponse page.
 */
package com.taltevo.rest.enterprise;

import com.taltevo.rest.RestResponseBase;

public class SearchEnterpriseRestResponse extends RestResponseBase {

    private SearchEnterpriseCommandResponse response;

    public SearchEnterpriseCommandResponse getResponse() {
        return response;
    }
}
