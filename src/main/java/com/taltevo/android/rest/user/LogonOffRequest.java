package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

/**
 * Ends the session on the server; the caller clears the local session itself.
 */
public class LogonOffRequest extends RestRequestBase {

    public LogonOffRequest(Context context) {
        super(context, null);
        setApi("/user/logoff");
    }
}
