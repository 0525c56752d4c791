/*
 * Sends an AddPunchExceptionRequestCommand to /techpark/punch/addPunchExceptionRequest and reads
 * the reply as a StringRestResponse, the same plain reply type the group actions use.
 */
package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.techpark.punch.AddPunchExceptionRequestCommand;

public class AddPunchExceptionRequestRequest extends RestRequestBase {

    public AddPunchExceptionRequestRequest(Context context, AddPunchExceptionRequestCommand cmd) {
        super(context, cmd);
        setApi("/techpark/punch/addPunchExceptionRequest");
        setResponseClazz(StringRestResponse.class);
    }
}
