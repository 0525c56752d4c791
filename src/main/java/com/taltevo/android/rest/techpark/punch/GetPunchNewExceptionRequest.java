/*
 * Pairs a GetPunchNewExceptionCommand with /techpark/punch/getPunchNewException and reads the
 * reply as a PunchGetPunchNewExceptionRestResponse, whose name adds a Punch prefix the command
 * does not have.
 */
package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.GetPunchNewExceptionCommand;
import com.taltevo.rest.techpark.punch.PunchGetPunchNewExceptionRestResponse;

public class GetPunchNewExceptionRequest extends RestRequestBase {

    public GetPunchNewExceptionRequest(Context context, GetPunchNewExceptionCommand cmd) {
        super(context, cmd);
        setApi("/techpark/punch/getPunchNewException");
        setResponseClazz(PunchGetPunchNewExceptionRestResponse.class);
    }
}
