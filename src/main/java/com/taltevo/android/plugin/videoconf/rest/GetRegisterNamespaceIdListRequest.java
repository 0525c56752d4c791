/*
 * Sends a GetConferenceNamespacesCmd to the conference getRegisterNamespaceIdList endpoint through
 * RestRequestBase and reads the reply as a GetRegisterNamespaceIdListRestResponse.
 */
package com.taltevo.android.plugin.videoconf.rest;

import android.content.Context;

import com.taltevo.android.plugin.videoconf.rest.cmd.GetConferenceNamespacesCmd;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.GetRegisterNamespaceIdListRestResponse;

public class GetRegisterNamespaceIdListRequest extends RestRequestBase {

    public GetRegisterNamespaceIdListRequest(Context context, GetConferenceNamespacesCmd cmd) {
        super(context, cmd);

        setApi("/conf/getRegisterNamespaceIdList");
        setResponseClazz(GetRegisterNamespaceIdListRestResponse.class);
    }

}
