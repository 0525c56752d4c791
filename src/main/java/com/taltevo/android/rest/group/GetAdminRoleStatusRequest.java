/*
 * Pairs a GetAdminRoleStatusCommand with /group/getAdminRoleStatus; the reply is read as a
 * LongRestResponse, so the status arrives as a number and no cache is updated.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.LongRestResponse;
import com.taltevo.rest.group.GetAdminRoleStatusCommand;

public class GetAdminRoleStatusRequest extends RestRequestBase {

    public GetAdminRoleStatusRequest(Context context, GetAdminRoleStatusCommand cmd) {
        super(context, cmd);
        setApi("/group/getAdminRoleStatus");
        setResponseClazz(LongRestResponse.class);
    }
}
