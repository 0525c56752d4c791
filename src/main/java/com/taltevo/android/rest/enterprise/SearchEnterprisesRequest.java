/*
 * Pairs a SearchEnterpriseCommand with the /enterprise/searchEnterprise api and a typed reply, and
 * exposes the searched keyword.
 */
package com.taltevo.android.rest.enterprise;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.enterprise.SearchEnterpriseCommand;
import com.taltevo.rest.enterprise.SearchEnterpriseRestResponse;

public class SearchEnterprisesRequest extends RestRequestBase {

    public SearchEnterprisesRequest(Context context, SearchEnterpriseCommand cmd) {
        super(context, cmd);
        setApi("/enterprise/searchEnterprise");
        setResponseClazz(SearchEnterpriseRestResponse.class);
    }

    /** The keyword this request searched for. */
    public String getKeyWord() {
        // Reads the keyword back from the command passed to the constructor, so a reply handler
        // can match results to the search that produced them.
        return ((SearchEnterpriseCommand) getCommand()).getKeyword();
    }
}
