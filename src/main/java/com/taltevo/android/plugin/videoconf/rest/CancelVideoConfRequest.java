/*
 * Wraps a CancelVideoConfCommand as a request for the /conf/cancelVideoConf api and reads its
 * reply as a StringRestResponse, adding no handling of its own.
 */
package com.taltevo.android.plugin.videoconf.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.videoconf.CancelVideoConfCommand;

public class CancelVideoConfRequest extends RestRequestBase {

    public CancelVideoConfRequest(Context context, CancelVideoConfCommand cmd) {
        super(context, cmd);
        setApi("/conf/cancelVideoConf");
        setResponseClazz(StringRestResponse.class);
    }
}
