/*
 * Wraps a ListUserRelatedEnterprisesCommand for the /enterprise/listUserRelatedEnterprises api
 * with a typed reply, and carries an int tag the caller sets before sending and reads back from
 * the request when the reply comes.
 */
package com.taltevo.android.plugin.videoconf.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.enterprise.ListUserRelatedEnterprisesCommand;
import com.taltevo.rest.enterprise.ListUserRelatedEnterprisesRestResponse;

public class ListUserRelatedEnterprisesRequest extends RestRequestBase {

    /**
     * Stays 0 unless setRequestType is called; this class only stores and returns it, so its
     * meaning belongs entirely to the caller.
     */
    private int requestType;

    public ListUserRelatedEnterprisesRequest(Context context, ListUserRelatedEnterprisesCommand cmd) {
        super(context, cmd);
        setApi("/enterprise/listUserRelatedEnterprises");
        setResponseClazz(ListUserRelatedEnterprisesRestResponse.class);
    }

    /** What the caller asked this for; read back when the reply comes. */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }
}
