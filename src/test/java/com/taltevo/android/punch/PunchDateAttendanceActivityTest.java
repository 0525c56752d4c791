/*
 * Follows one late day from its attendance screen through an abnormal-punch application and back
 * again. Punches are written straight into the backend stub with PunchRecordActivityTest's
 * helpers. The day screen is built with that day's date, the apply screen is built from the intent
 * the day screen starts for a result, and the result is then handed back with receiveResult. A
 * second round swaps the day-log endpoint for one that returns null, to check how the screen
 * behaves when the reload brings nothing.
 */
package com.taltevo.android.punch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.android.vendor.modual.attendanceapproval.AttendanceApprovalDetailActivity;
import com.taltevo.android.vendor.modual.punch.PunchAbnormalApplyActivity;
import com.taltevo.android.vendor.modual.punch.PunchDateAttendanceActivity;
import com.taltevo.stub.Backend;
import com.taltevo.stub.PunchApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PunchDateAttendanceActivityTest {

    @Test
    public void lateDayIsAppliedForThenShowsTheApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start(app);
        long uid = Session.logOn(app, backend);
        // Enterprise 101 is made the scene, then punches at 9:20 and 18:05 on a mid-month weekday
        // of last month are stored on the stub; the checks below expect the late status for this
        // day.
        PunchRecordActivityTest.enterEnterprise(101L);
        Calendar day = PunchRecordActivityTest.weekdayOfLastMonth(10);
        PunchRecordActivityTest.punchAt(backend, uid, day, 9, 20);
        PunchRecordActivityTest.punchAt(backend, uid, day, 18, 5);

        Intent start = new Intent(app, PunchDateAttendanceActivity.class).putExtra("date", day.getTime());
        PunchDateAttendanceActivity activity = Robolectric.buildActivity(PunchDateAttendanceActivity.class, start).setup().get();
        // The status view is looked up until it exists, because it only appears once the day's
        // data has loaded.
        Async.waitFor(() -> activity.findViewById(R.id.tv_punch_status) != null);
        assertEquals("迟到", ((TextView) activity.findViewById(R.id.tv_punch_status)).getText().toString());
        // No application exists yet, so the approval status is hidden, and the list holds the two
        // stored punches.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_approval_status).getVisibility());
        assertEquals(2, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
        TextView action = (TextView) activity.findViewById(R.id.action_first);
        assertEquals(app.getString(R.string.punch_abnormal_apply), action.getText().toString());

        action.performClick();
        Intent applyIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Clears what the day screen has started so far, so the wait below is met only by an
        // activity started after the result.
        shadowOf(activity).clearNextStartedActivities();
        PunchAbnormalApplyActivity apply = Robolectric.buildActivity(PunchAbnormalApplyActivity.class, applyIntent).setup().get();
        ((EditText) apply.findViewById(R.id.et_reason)).setText("地铁故障晚到");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        apply.findViewById(R.id.btn_submit).performClick();
        // Submission counts as done once the apply screen finishes itself, which it must do with
        // RESULT_OK.
        Async.waitFor(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // The stub's first recorded application token for this user is the one the detail launch
        // must carry.
        String token = backend.module(PunchApi.class).applicationTokens(uid).get(0);

        // back on the day: it reloads and opens the new application's detail
        shadowOf(activity).receiveResult(applyIntent, Activity.RESULT_OK, null);
        Async.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail launch carries that token as requestToken, the approval status shows the
        // in-review text, and the action switches to the application-detail text.
        assertEquals(AttendanceApprovalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(token, detail.getStringExtra("requestToken"));
        assertEquals("审批中", ((TextView) activity.findViewById(R.id.tv_approval_status)).getText().toString());
        assertEquals(app.getString(R.string.punch_abnormal_apply_detail), action.getText().toString());

        // another application returns, but the reload brings no day: the screen stays, with no detail
        backend.handle("/techpark/punch/getDayPunchLogs", call -> null);
        shadowOf(activity).receiveResult(applyIntent, Activity.RESULT_OK, null);
        // The action view turning GONE marks the end of the reload; no detail launch follows it.
        Async.waitFor(() -> activity.findViewById(R.id.eh_action_view).getVisibility() == View.GONE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
