/*
 * Wraps a year of monthly punch records, a ListMonthPunchLogsCommandResponse, as a
 * RestResponseBase payload.
 */
package com.taltevo.rest.techpark.punch;

import com.taltevo.rest.RestResponseBase;

public class PunchListMonthPunchLogsRestResponse extends RestResponseBase {

    private ListMonthPunchLogsCommandResponse response;

    public ListMonthPunchLogsCommandResponse getResponse() {
        return response;
    }
}
