/*
 * Logs on at /user/logonByToken with a LogonByTokenCommand and, in onSuccess, passes the reply
 * body to LogonRequest.saveSession with its last two arguments null, so a session is saved only
 * after a successful reply.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.LogonByTokenCommand;
import com.taltevo.rest.user.LogonRestResponse;

public class LogonByTokenRequest extends RestRequestBase {

    public LogonByTokenRequest(Context context, LogonByTokenCommand cmd) {
        super(context, cmd);
        setApi("/user/logonByToken");
        setResponseClazz(LogonRestResponse.class);
    }

    @Override
    protected void onSuccess(RestResponseBase response) {
        LogonRequest.saveSession(getContext(), ((LogonRestResponse) response).getResponse(), null, null);
    }
}
