/*
 * Groups the PunchLogsDay entries of one month under that month's number, held as text.
 */
package com.taltevo.rest.techpark.punch;

import java.util.List;

/**
 * punchMonth is 1-12.
 */
public class PunchLogsMonthList {

    private String punchMonth;
    /**
     * Null until set, so check before iterating over the days.
     */
    private List<PunchLogsDay> punchLogsDayList;

    public String getPunchMonth() {
        return punchMonth;
    }

    public void setPunchMonth(String punchMonth) {
        this.punchMonth = punchMonth;
    }

    public List<PunchLogsDay> getPunchLogsDayList() {
        return punchLogsDayList;
    }

    public void setPunchLogsDayList(List<PunchLogsDay> punchLogsDayList) {
        this.punchLogsDayList = punchLogsDayList;
    }
}
