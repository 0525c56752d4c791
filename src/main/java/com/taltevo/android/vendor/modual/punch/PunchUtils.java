/*
 * Turns punch and approval status codes into the Chinese labels the punch screens show, with the
 * empty string for null and for any code that has no label; isPunchNormal is the only yes/no test.
 */
package com.taltevo.android.vendor.modual.punch;

import com.taltevo.rest.approval.ApprovalStatus;
import com.taltevo.rest.techpark.punch.PunchStatus;

/**
 * Display texts of the punch and approval status codes.
 */
public class PunchUtils {

    public static String getPunchStatus(Byte status) {
        // Null is answered before any comparison, giving the same "" as an unknown code.
        if (status == null) {
            return "";
        }
        if (status == PunchStatus.NORMAL.getCode()) {
            return "正常";
        } else if (status == PunchStatus.BELATE.getCode()) {
            return "迟到";
        } else if (status == PunchStatus.LEAVE_EARLY.getCode()) {
            return "早退";
        } else if (status == PunchStatus.UNPUNCH.getCode()) {
            return "未打卡";
        } else if (status == PunchStatus.BELATE_AND_LEAVE_EARLY.getCode()) {
            return "迟到且早退";
        } else if (status == PunchStatus.OVERTIME.getCode()) {
            return "加班";
        }
        // Codes outside the six listed fall through to "", so the row shows no status text.
        return "";
    }

    /**
     * "" when there is no application, so the caller hides the approval row.
     */
    public static String getPunchApprovalStatus(Byte status) {
        if (status == null) {
            return "";
        }
        if (status == ApprovalStatus.WAITING_FOR_APPROVING.getCode()) {
            return "审批中";
        } else if (status == ApprovalStatus.AGREEMENT.getCode()) {
            return "已同意";
        } else if (status == ApprovalStatus.REJECTION.getCode()) {
            return "已驳回";
        }
        return "";
    }

    /**
     * False for null, so a missing status never counts as normal.
     */
    public static boolean isPunchNormal(Byte status) {
        return status != null && status == PunchStatus.NORMAL.getCode();
    }
}
