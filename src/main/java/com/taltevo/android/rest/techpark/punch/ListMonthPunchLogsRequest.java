/*
 * Pairs a ListMonthPunchLogsCommand with /techpark/punch/listMonthPunchLogs and reads the reply as
 * a PunchListMonthPunchLogsRestResponse; nothing is done with the result beyond the base class.
 */
package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.ListMonthPunchLogsCommand;
import com.taltevo.rest.techpark.punch.PunchListMonthPunchLogsRestResponse;

public class ListMonthPunchLogsRequest extends RestRequestBase {

    public ListMonthPunchLogsRequest(Context context, ListMonthPunchLogsCommand cmd) {
        super(context, cmd);
        setApi("/techpark/punch/listMonthPunchLogs");
        setResponseClazz(PunchListMonthPunchLogsRestResponse.class);
    }
}
