/*
 * Holds punch records nested as one year, then its months, then their days: each
 * PunchLogsMonthList holds PunchLogsDay entries and each day its PunchLogDTO punches.
 */
package com.taltevo.rest.techpark.punch;

import java.util.List;

public class ListMonthPunchLogsCommandResponse {

    /**
     * The year is text, as punchMonth is in PunchLogsMonthList.
     */
    private String punchYear;
    private List<PunchLogsMonthList> punchLogsMonthList;

    public String getPunchYear() {
        return punchYear;
    }

    public void setPunchYear(String punchYear) {
        this.punchYear = punchYear;
    }

    public List<PunchLogsMonthList> getPunchLogsMonthList() {
        return punchLogsMonthList;
    }

    public void setPunchLogsMonthList(List<PunchLogsMonthList> punchLogsMonthList) {
        this.punchLogsMonthList = punchLogsMonthList;
    }
}
