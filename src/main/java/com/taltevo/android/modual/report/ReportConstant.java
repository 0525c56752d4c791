/*
 * Byte codes for the feedback and target types that ReportActivity takes.
 */
package com.taltevo.android.modual.report;

public class ReportConstant {

    public static final byte FEEDBACK_TYPE_REPORT = 1;

    public static final byte TARGET_TYPE_FORUM = 1;
}
