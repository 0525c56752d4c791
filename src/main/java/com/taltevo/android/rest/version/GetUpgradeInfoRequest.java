/*
 * Posts the version command to "/version/getUpgradeInfo" and parses the answer as a
 * GetUpgradeInfoRestResponse; it does not override onSuccess, so nothing is stored here.
 */
package com.taltevo.android.rest.version;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.version.GetUpgradeInfoRestResponse;
import com.taltevo.rest.version.VersionRequestCommand;

public class GetUpgradeInfoRequest extends RestRequestBase {

    public GetUpgradeInfoRequest(Context context, VersionRequestCommand cmd) {
        super(context, cmd);
        setApi("/version/getUpgradeInfo");
        setResponseClazz(GetUpgradeInfoRestResponse.class);
    }
}
