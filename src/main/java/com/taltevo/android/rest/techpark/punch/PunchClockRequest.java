/*
 * Sends a PunchClockCommand to /techpark/punch/punchClock; its reply type is the
 * PunchClockRestResponse in this same package, not one from the shared rest library.
 */
package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.PunchClockCommand;

public class PunchClockRequest extends RestRequestBase {

    public PunchClockRequest(Context context, PunchClockCommand cmd) {
        super(context, cmd);
        setApi("/techpark/punch/punchClock");
        setResponseClazz(PunchClockRestResponse.class);
    }
}
