/*
 * Wraps a VerifyVideoConfAccountCommand for the /conf/verifyVideoConfAccount api with a typed
 * reply, plus an int requestType the caller sets and reads back to know which of its checks a
 * reply answers.
 */
package com.taltevo.android.plugin.videoconf.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountCommand;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountRestResponse;

public class VerifyVideoConfAccountRequest extends RestRequestBase {

    /**
     * Stays 0 unless set; nothing here reads it except the getter.
     */
    private int requestType;

    public VerifyVideoConfAccountRequest(Context context, VerifyVideoConfAccountCommand cmd) {
        super(context, cmd);
        setApi("/conf/verifyVideoConfAccount");
        setResponseClazz(VerifyVideoConfAccountRestResponse.class);
    }

    /** What the caller asked this for; read back when the reply comes. */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }
}
