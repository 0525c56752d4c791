/*
 * Holds everything reported for one day: the day as text, an exception code, the punch count of
 * the rule, the status and approval of the whole day and of each half, the application flags and
 * tokens, and the punches themselves. Every status is a nullable Byte code read against the enums
 * of this package. The day-wide, morning and afternoon fields form three parallel sets of status,
 * approval, flag and token, so a change to one set has to be matched in the other two. Days come
 * listed in a PunchLogsMonthList or alone for a single-day query.
 */
package com.taltevo.rest.techpark.punch;

import java.util.List;

/**
 * One day of a user's punches. punchTimesPerDay is null when no rule applies; a request flag of 1 means an exception application exists, with its token.
 */
public class PunchLogsDay {

    /**
     * The day as text rather than a timestamp, so callers parse it themselves.
     */
    private String punchDay;
    /**
     * Compare with ExceptionStatus codes: 0 is NORMAL, 1 is EXCEPTION.
     */
    private Byte exceptionStatus;
    /**
     * Matches PunchTimesPerDay codes: 2 for TWICE and 4 for FORTH, the rule that also punches
     * around the noon break.
     */
    private Byte punchTimesPerDay;
    /**
     * A PunchStatus code from 0 NORMAL to 5 OVERTIME; for example 4 is BELATE_AND_LEAVE_EARLY,
     * late in and early out on the same day.
     */
    private Byte punchStatusNew;
    /**
     * Approval state for the whole day, held apart from punchStatusNew as its own Byte code.
     */
    private Byte approvalStatusNew;
    /**
     * PunchStatus code for the morning half alone, using the same codes as punchStatusNew.
     */
    private Byte morningPunchStatusNew;
    /**
     * Approval state for the morning half, paired with morningPunchStatusNew.
     */
    private Byte morningApprovalStatusNew;
    /**
     * PunchStatus code for the afternoon half alone.
     */
    private Byte afternoonPunchStatusNew;
    /**
     * Approval state for the afternoon half, paired with afternoonPunchStatusNew.
     */
    private Byte afternoonApprovalStatusNew;
    private Byte requestFlag;
    /**
     * Morning counterpart of requestFlag, paired with morningRequestToken.
     */
    private Byte morningRequestFlag;
    /**
     * Afternoon counterpart of requestFlag, paired with afternoonRequestToken.
     */
    private Byte afternoonRequestFlag;
    private String requestToken;
    private String morningRequestToken;
    private String afternoonRequestToken;
    /**
     * The day's punches, one PunchLogDTO per punch time; null until set, so check before
     * iterating.
     */
    private List<PunchLogDTO> punchLogs;

    public String getPunchDay() {
        return punchDay;
    }

    public void setPunchDay(String punchDay) {
        this.punchDay = punchDay;
    }

    /**
     * Unbox only after a null check: unboxing a null Byte throws NullPointerException.
     */
    public Byte getExceptionStatus() {
        return exceptionStatus;
    }

    public void setExceptionStatus(Byte exceptionStatus) {
        this.exceptionStatus = exceptionStatus;
    }

    /**
     * Null on a day without a rule, so compare with equals against PunchTimesPerDay codes instead
     * of unboxing.
     */
    public Byte getPunchTimesPerDay() {
        return punchTimesPerDay;
    }

    public void setPunchTimesPerDay(Byte punchTimesPerDay) {
        this.punchTimesPerDay = punchTimesPerDay;
    }

    public Byte getPunchStatusNew() {
        return punchStatusNew;
    }

    public void setPunchStatusNew(Byte punchStatusNew) {
        this.punchStatusNew = punchStatusNew;
    }

    public Byte getApprovalStatusNew() {
        return approvalStatusNew;
    }

    public void setApprovalStatusNew(Byte approvalStatusNew) {
        this.approvalStatusNew = approvalStatusNew;
    }

    public Byte getMorningPunchStatusNew() {
        return morningPunchStatusNew;
    }

    public void setMorningPunchStatusNew(Byte morningPunchStatusNew) {
        this.morningPunchStatusNew = morningPunchStatusNew;
    }

    public Byte getMorningApprovalStatusNew() {
        return morningApprovalStatusNew;
    }

    public void setMorningApprovalStatusNew(Byte morningApprovalStatusNew) {
        this.morningApprovalStatusNew = morningApprovalStatusNew;
    }

    public Byte getAfternoonPunchStatusNew() {
        return afternoonPunchStatusNew;
    }

    public void setAfternoonPunchStatusNew(Byte afternoonPunchStatusNew) {
        this.afternoonPunchStatusNew = afternoonPunchStatusNew;
    }

    public Byte getAfternoonApprovalStatusNew() {
        return afternoonApprovalStatusNew;
    }

    public void setAfternoonApprovalStatusNew(Byte afternoonApprovalStatusNew) {
        this.afternoonApprovalStatusNew = afternoonApprovalStatusNew;
    }

    public Byte getRequestFlag() {
        return requestFlag;
    }

    public void setRequestFlag(Byte requestFlag) {
        this.requestFlag = requestFlag;
    }

    public Byte getMorningRequestFlag() {
        return morningRequestFlag;
    }

    public void setMorningRequestFlag(Byte morningRequestFlag) {
        this.morningRequestFlag = morningRequestFlag;
    }

    public Byte getAfternoonRequestFlag() {
        return afternoonRequestFlag;
    }

    public void setAfternoonRequestFlag(Byte afternoonRequestFlag) {
        this.afternoonRequestFlag = afternoonRequestFlag;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public String getMorningRequestToken() {
        return morningRequestToken;
    }

    public void setMorningRequestToken(String morningRequestToken) {
        this.morningRequestToken = morningRequestToken;
    }

    public String getAfternoonRequestToken() {
        return afternoonRequestToken;
    }

    public void setAfternoonRequestToken(String afternoonRequestToken) {
        this.afternoonRequestToken = afternoonRequestToken;
    }

    public List<PunchLogDTO> getPunchLogs() {
        return punchLogs;
    }

    public void setPunchLogs(List<PunchLogDTO> punchLogs) {
        this.punchLogs = punchLogs;
    }
}
