/*
 * Wraps a VerifyPurchaseAuthorityCommand for the /conf/verifyPurchaseAuthority api with a typed
 * reply, and carries an int requestType the caller sets and later reads back to tell what the
 * check was for.
 */
package com.taltevo.android.plugin.videoconf.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityCommand;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityRestResponse;

public class VerifyPurchaseAuthorityRequest extends RestRequestBase {

    /**
     * Stays 0 unless set; the class never acts on it, it only stores and returns it.
     */
    private int requestType;

    public VerifyPurchaseAuthorityRequest(Context context, VerifyPurchaseAuthorityCommand cmd) {
        super(context, cmd);
        setApi("/conf/verifyPurchaseAuthority");
        setResponseClazz(VerifyPurchaseAuthorityRestResponse.class);
    }

    /** What the caller asked this for; read back when the reply comes. */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }
}
