/*
 * Sends a RequestToJoinGroupCommand to /group/requestToJoinGroup with a string reply; the QR code
 * variant takes the same command type and differs only in its api.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

public class RequestToJoinRequest extends RestRequestBase {

    public RequestToJoinRequest(Context context, RequestToJoinGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/requestToJoinGroup");
        setResponseClazz(StringRestResponse.class);
    }
}
