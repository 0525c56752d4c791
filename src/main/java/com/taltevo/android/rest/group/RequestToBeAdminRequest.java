/*
 * Sends a RequestAdminRoleCommand to /group/requestAdminRole; the reply is read as a
 * StringRestResponse and the request updates no local group state.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.RequestAdminRoleCommand;

public class RequestToBeAdminRequest extends RestRequestBase {

    public RequestToBeAdminRequest(Context context, RequestAdminRoleCommand cmd) {
        super(context, cmd);
        setApi("/group/requestAdminRole");
        setResponseClazz(StringRestResponse.class);
    }
}
