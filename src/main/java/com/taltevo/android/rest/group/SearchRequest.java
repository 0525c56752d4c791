/*
 * Pairs a SearchGroupCommand with the /group/search api and the SearchRestResponse reply type,
 * adding no handling of its own.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.SearchGroupCommand;
import com.taltevo.rest.group.SearchRestResponse;

public class SearchRequest extends RestRequestBase {

    public SearchRequest(Context context, SearchGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/search");
        setResponseClazz(SearchRestResponse.class);
    }
}
