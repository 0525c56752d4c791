/*
 * Pairs a ListCommunityByNamespaceCommand with the /namespace/listCommunityByNamespace api and
 * reads the reply as a ListCommunityByNamespaceRestResponse; the class adds nothing beyond these
 * two settings.
 */
package com.taltevo.android.rest.namespace;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommand;
import com.taltevo.rest.namespace.ListCommunityByNamespaceRestResponse;

public class ListCommunityByNamespaceRequest extends RestRequestBase {

    public ListCommunityByNamespaceRequest(Context context, ListCommunityByNamespaceCommand cmd) {
        super(context, cmd);
        setApi("/namespace/listCommunityByNamespace");
        setResponseClazz(ListCommunityByNamespaceRestResponse.class);
    }
}
