/*
 * Posts a CheckPunchAdminCommand to the checkPunchAdmin api and has the reply parsed into
 * PunchCheckPunchAdminRestResponse; sending happens once call() is queued.
 */
package com.taltevo.android.vendor.modual.punch.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.CheckPunchAdminCommand;
import com.taltevo.rest.techpark.punch.PunchCheckPunchAdminRestResponse;

public class CheckPunchAdminRequest extends RestRequestBase {

    public CheckPunchAdminRequest(Context context, CheckPunchAdminCommand cmd) {
        super(context, cmd);
        setApi("/techpark/punch/checkPunchAdmin");
        setResponseClazz(PunchCheckPunchAdminRestResponse.class);
    }
}
