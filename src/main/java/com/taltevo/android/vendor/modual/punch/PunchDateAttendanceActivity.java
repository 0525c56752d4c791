/*
 * Shows one day's punch records and, for days other than today that have a punch rule, the punch
 * and approval status plus action buttons that either file an exception request or open its
 * approval detail. The date arrives as an Intent extra, is formatted as yyyy-MM-dd and sent in a
 * GetDayPunchLogsRequest. onRestComplete stores the returned PunchLogsDay in a field that the
 * status views, configActionView and both click handlers then read. Status rows come from one of
 * two ViewStubs picked by the day's punch-times code: FORTH gives separate morning and afternoon
 * rows, TWICE gives one row. A RESULT_OK return sets needShowDetail and refetches the day, so the
 * next response opens the approval detail for the last pressed button.
 */
package com.taltevo.android.vendor.modual.punch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.punch.GetDayPunchLogsRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.attendanceapproval.AttendanceApprovalDetailActivity;
import com.taltevo.android.vendor.modual.punch.adapter.PunchDateAttendAdapter;
import com.taltevo.android.vendor.modual.punch.widget.ZlActionView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.ExceptionRequestType;
import com.taltevo.rest.techpark.punch.GetDayPunchLogsCommand;
import com.taltevo.rest.techpark.punch.PunchGetDayPunchLogsRestResponse;
import com.taltevo.rest.techpark.punch.PunchLogDTO;
import com.taltevo.rest.techpark.punch.PunchLogsDay;
import com.taltevo.rest.techpark.punch.PunchStatus;
import com.taltevo.rest.techpark.punch.PunchTimesPerDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;

/**
 * The activity is its own REST callback, retry listener for the loading scene and click listener
 * for the action bar, so every network result and button press lands in the methods below.
 */
public class PunchDateAttendanceActivity extends BaseFragmentActivity implements RestCallback
        , UiSceneView.OnUiSceneRetryListener, ZlActionView.OnClickListener {
    private TextView tvWeek;
    private TextView tvDate;
    private Date date;
    /**
     * Shared by the shown date and the query date sent to the server, so both always carry the
     * same yyyy-MM-dd text.
     */
    private static final SimpleDateFormat YYYYMMDD_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private ListView list;
    private UiSceneView mUiSceneView;
    private FrameLayout layoutRoot;
    private RelativeLayout rlPunchStatusContent;
    /**
     * configActionView copies these from the response; isExceptionApplyRequested treats a value of
     * 1 as a request already filed for that slot.
     */
    private Byte mRequestFlag;
    private Byte mMorningRequestFlag;
    private Byte mAfternoonRequestFlag;
    /**
     * Holds the exception slot of the last pressed button; it stays null until a button is
     * pressed, and after a refetch onRestComplete uses it to pick the request token for the detail
     * screen.
     */
    private Byte mNowRequestExceptionType;
    private ZlActionView mEhActionView;
    /**
     * Set only in onActivityResult and cleared once the following response is handled, so each
     * successful return opens the detail at most once.
     */
    private boolean needShowDetail = false;

    private static final int REQUEST_CODE_ABNORMAL_APPLY = 1;

    private ViewStub forthPerDayViewStub;
    private ViewStub twicePerDayViewStub;
    /**
     * The stubs' inflate listeners set these flags. A ViewStub can be inflated only once, so later
     * responses skip inflate and look up the already inflated views by id.
     */
    private boolean isForthPerDayViewInflated = false;
    private boolean isTwicePerDayViewInflated = false;

    private PunchLogsDay punchLogsDay;

    /**
     * The Date goes in as a Serializable extra under the key "date", which initData reads back and
     * formats directly, so callers must pass a non-null date.
     */
    public static void actionActivity(Context context, Date date){
        Intent intent = new Intent(context, PunchDateAttendanceActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_date_attendance);
        tvWeek = (TextView) findViewById(R.id.tv_week);
        tvDate = (TextView) findViewById(R.id.tv_date);
        list = (ListView) findViewById(R.id.list);
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        rlPunchStatusContent = (RelativeLayout) findViewById(R.id.rl_punch_status_content);
        forthPerDayViewStub = (ViewStub) findViewById(R.id.vs_forth_per_day);
        twicePerDayViewStub = (ViewStub) findViewById(R.id.vs_twice_per_day);

        // The scene view wraps the status content and is added to the root frame, where it
        // switches between loading, success and failure states and calls onUiSceneRetry on retry.
        mUiSceneView = new UiSceneView(this, rlPunchStatusContent);
        mUiSceneView.setOnRetryListener(this);
        layoutRoot.addView(mUiSceneView.getView());

        mEhActionView = (ZlActionView) findViewById(R.id.eh_action_view);
        mEhActionView.setOnClickListener(this);

        forthPerDayViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                isForthPerDayViewInflated = true;
            }
        });
        twicePerDayViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                isTwicePerDayViewInflated = true;
            }
        });
        // Runs last because it writes to tvDate and tvWeek and starts the request, whose callback
        // needs the stubs and the action view already set up.
        initData();
    }

    private void initData(){
        Intent intent = getIntent();
        date = (Date) intent.getSerializableExtra("date");
        tvDate.setText(YYYYMMDD_FORMAT.format(this.date));
        tvWeek.setText(PunchDateAttendanceActivity.getWeek(this.date));
        getDayPunchLogs(YYYYMMDD_FORMAT.format(this.date));
    }

    /**
     * Builds the command from the current entity context id and the given date and makes this
     * activity the callback, so the result reaches onRestComplete or onRestError.
     */
    private void getDayPunchLogs(String queryDate){
        GetDayPunchLogsCommand command = new GetDayPunchLogsCommand();
        command.setEnterpirseId(EntityHelper.getEntityContextId());
        command.setQueryDate(queryDate);

        GetDayPunchLogsRequest request = new GetDayPunchLogsRequest(this, command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onUiSceneRetry() {
        // Retry re-queries the same date the screen was opened with.
        getDayPunchLogs(PunchDateAttendanceActivity.YYYYMMDD_FORMAT.format(this.date));
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast relies on this callback being registered only on the day-log request.
        PunchGetDayPunchLogsRestResponse restResponse = (PunchGetDayPunchLogsRestResponse)response;
        punchLogsDay = restResponse.getResponse();
        if (null != punchLogsDay){
            // When there is no punch-times code, or the date equals today's date, no status row is
            // shown, but the punch log list below is still filled.
            if (punchLogsDay.getPunchTimesPerDay() == null) {
                // 当天无打卡规则时，不显示
            } else {
                if (date.equals(CalendarDay.today().getDate())) {
                    // 今天不显示状态
                } else {
                    // byteValue() unboxes both codes, so the check compares values rather than
                    // Byte references.
                    if (punchLogsDay.getPunchTimesPerDay().byteValue() == PunchTimesPerDay.FORTH.getCode().byteValue()) {
                        if (!isForthPerDayViewInflated) {
                            forthPerDayViewStub.inflate();
                        }
                        // These ids live in the layout the FORTH stub inflates, so they are found
                        // only after inflation.
                        TextView tvMorningPunchStatus = (TextView) findViewById(R.id.tv_morning_punch_status);
                        TextView tvMorningApprovalStatus = (TextView) findViewById(R.id.tv_morning_approval_status);
                        TextView tvAfternoonPunchStatus = (TextView) findViewById(R.id.tv_afternoon_punch_status);
                        TextView tvAfternoonApprovalStatus = (TextView) findViewById(R.id.tv_afternoon_approval_status);

                        View layoutMorningApprovalStatus = findViewById(R.id.layout_morning_approval_status);
                        View layoutAfternoonApprovalStatus = findViewById(R.id.layout_afternoon_approval_status);

                        showPunchAndApprovalStatus(layoutMorningApprovalStatus, tvMorningPunchStatus, tvMorningApprovalStatus, punchLogsDay.getMorningPunchStatusNew(), punchLogsDay.getMorningApprovalStatusNew());
                        showPunchAndApprovalStatus(layoutAfternoonApprovalStatus, tvAfternoonPunchStatus, tvAfternoonApprovalStatus, punchLogsDay.getAfternoonPunchStatusNew(), punchLogsDay.getAfternoonApprovalStatusNew());
                    } else if (punchLogsDay.getPunchTimesPerDay().byteValue() == PunchTimesPerDay.TWICE.getCode().byteValue()) {
                        if (!isTwicePerDayViewInflated) {
                            twicePerDayViewStub.inflate();
                        }
                        TextView tvPunchStatus = (TextView) findViewById(R.id.tv_punch_status);
                        TextView tvApprovalStatus = (TextView) findViewById(R.id.tv_approval_status);
                        View layoutApprovalStatus = findViewById(R.id.layout_approval_status);

                        showPunchAndApprovalStatus(layoutApprovalStatus, tvPunchStatus, tvApprovalStatus, punchLogsDay.getPunchStatusNew(), punchLogsDay.getApprovalStatusNew());
                    }
                }
            }

            // An empty or null log list sets no adapter, so the list keeps whatever adapter an
            // earlier response set.
            List<PunchLogDTO> punchLogs = punchLogsDay.getPunchLogs();
            if (CollectionUtils.isNotEmpty(punchLogs)){
                list.setAdapter(new PunchDateAttendAdapter(punchLogs));
            }
        }
        // Success is shown even when the response carries no day; configActionView then hides the
        // action bar.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        configActionView();
        if (needShowDetail){
            String requestToken;
            // Stays null until an action button has been pressed; in that case, or when the reply
            // carries no day, no detail opens, though the flag is still cleared.
            if (mNowRequestExceptionType != null && punchLogsDay != null){
                // The type comes from the last click: the second button sets AFTERNOON, so the
                // afternoon token is used; in TWICE mode the first button sets ALL_DAY, which
                // falls to the general token.
                if (mNowRequestExceptionType == ExceptionRequestType.MORNING.getCode()) {
                    requestToken = punchLogsDay.getMorningRequestToken();
                } else if (mNowRequestExceptionType == ExceptionRequestType.AFTERNOON.getCode()) {
                    requestToken = punchLogsDay.getAfternoonRequestToken();
                } else {
                    requestToken = punchLogsDay.getRequestToken();
                }
                AttendanceApprovalDetailActivity.actionActivity(this, requestToken);
            }
            needShowDetail = false;
        }
        return true;
    }

    /**
     * The punch text is set only when both the status and its view are non-null. The approval row
     * is hidden when the status is null or maps to an empty string, so layoutApprovalStatus must
     * not be null.
     */
    public void showPunchAndApprovalStatus(View layoutApprovalStatus, TextView tvPunchStatus, TextView tvApprovalStatus, Byte punchStatus, Byte approvalStatus){
        if (punchStatus != null && tvPunchStatus != null) {
            tvPunchStatus.setText(PunchUtils.getPunchStatus(punchStatus));
        }

        String approvalStatusText = approvalStatus == null ? "" : PunchUtils.getPunchApprovalStatus(approvalStatus);
        if (Utils.isNullString(approvalStatusText)){
            layoutApprovalStatus.setVisibility(View.GONE);
        } else {
            layoutApprovalStatus.setVisibility(View.VISIBLE);
            tvApprovalStatus.setText(approvalStatusText);
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Shows the failure scene, whose retry calls onUiSceneRetry to fetch the same date again.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                break;
            case QUIT:
                // A request that quits also leaves the failure scene showing, so the user can
                // retry.
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
            default:
                break;
        }
    }

    /**
     * 根据Date获取星期
     *
     * @param date
     * @return
     */
    public static String getWeek(Date date) {
        // EEEE gives the full weekday name, in Chinese because of the locale; a new formatter is
        // built on each call.
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE", Locale.CHINA);
        return formatter.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is set before the refetch so that the response handler, not this method, opens
        // the approval detail once fresh request tokens have arrived.
        if (resultCode == RESULT_OK){
            needShowDetail = true;
            getDayPunchLogs(YYYYMMDD_FORMAT.format(date));
        }
    }

    /**
     * Applies the same checks onRestComplete uses to decide whether status rows appear, so the
     * action bar shows exactly when status is shown.
     */
    private boolean isPunchLogValid(){
        if (punchLogsDay == null){
            return false;
        }
        if (punchLogsDay.getPunchTimesPerDay() == null){
            return false;
        } else {
            if (date.equals(CalendarDay.today().getDate())) {
                // 今天不显示状态
                return false;
            }
            return true;
        }
    }

    /**
     * An invalid day hides the whole bar. TWICE hides the second slot and fills the first from the
     * day-level status and flag. FORTH fills the first slot with morning and the second with
     * afternoon. Any other code leaves the bar as it was.
     */
    private void configActionView(){
        if (!isPunchLogValid()){
            mEhActionView.setVisibility(View.GONE);
        } else {
            if (punchLogsDay.getPunchTimesPerDay().byteValue() == PunchTimesPerDay.TWICE.getCode().byteValue()) {
                mRequestFlag = punchLogsDay.getRequestFlag();
                mEhActionView.setVisibility(ZlActionView.Position.SECOND, false);
                updateActionViewItem(ZlActionView.Position.FIRST, punchLogsDay.getPunchStatusNew(), mRequestFlag
                        , R.string.punch_abnormal_apply, R.string.punch_abnormal_apply_detail);
            } else if (punchLogsDay.getPunchTimesPerDay().byteValue() == PunchTimesPerDay.FORTH.getCode().byteValue()) {
                mMorningRequestFlag = punchLogsDay.getMorningRequestFlag();
                mAfternoonRequestFlag = punchLogsDay.getAfternoonRequestFlag();
                updateActionViewItem(ZlActionView.Position.FIRST, punchLogsDay.getMorningPunchStatusNew(), mMorningRequestFlag
                        , R.string.punch_abnormal_apply_am, R.string.punch_abnormal_apply_am_detail);
                updateActionViewItem(ZlActionView.Position.SECOND, punchLogsDay.getAfternoonPunchStatusNew(), mAfternoonRequestFlag
                        , R.string.punch_abnormal_apply_pm, R.string.punch_abnormal_apply_pm_detail);
            }
        }
    }

    /**
     * A normal or OVERTIME status hides the slot. Any other status shows it: flag 1 sets the
     * detail text and GOTO_DETAIL tag, and any other flag sets the apply text and
     * EXCEPTION_REQUEST tag. For example, an abnormal status with flag 1 makes a tap open the
     * approval detail.
     */
    private void updateActionViewItem(ZlActionView.Position position, Byte status, Byte flag, int abnormalApplyRes, int detailRes){
        if (PunchUtils.isPunchNormal(status)){
            mEhActionView.setVisibility(position, false);
        } else if (status != null && status == PunchStatus.OVERTIME.getCode()){
            mEhActionView.setVisibility(position, false);
        } else {
            mEhActionView.setVisibility(position, true);
            if (isExceptionApplyRequested(flag)) {
                mEhActionView.setText(position, detailRes);
                mEhActionView.setTag(position, ActionTag.GOTO_DETAIL);
            } else {
                mEhActionView.setText(position, abnormalApplyRes);
                mEhActionView.setTag(position, ActionTag.EXCEPTION_REQUEST);
            }
        }
    }

    @Override
    public void onFirstActionClick(TextView view) {
        // A view with no tag is treated as an apply button.
        int tag = view.getTag() == null ? ActionTag.EXCEPTION_REQUEST : (int)view.getTag();
        String requestToken = "";
        // ALL_DAY stays for TWICE days and for any other code; FORTH replaces it with MORNING and
        // uses the morning token.
        mNowRequestExceptionType = ExceptionRequestType.ALL_DAY.getCode();
        if (punchLogsDay.getPunchTimesPerDay().byteValue() == PunchTimesPerDay.TWICE.getCode().byteValue()) {
            requestToken = punchLogsDay.getRequestToken();
        } else if (punchLogsDay.getPunchTimesPerDay().byteValue() == PunchTimesPerDay.FORTH.getCode().byteValue()) {
            mNowRequestExceptionType = ExceptionRequestType.MORNING.getCode();
            requestToken = punchLogsDay.getMorningRequestToken();
        }
        switch (tag){
            case ActionTag.EXCEPTION_REQUEST:
            default:
                // The apply screen gets the date, the slot type and the whole day as JSON, and its
                // RESULT_OK comes back through onActivityResult.
                PunchAbnormalApplyActivity.actionActivityForResult(this, REQUEST_CODE_ABNORMAL_APPLY, date, mNowRequestExceptionType, GsonHelper.toJson(punchLogsDay));
                break;
            case ActionTag.GOTO_DETAIL:
                AttendanceApprovalDetailActivity.actionActivity(this, requestToken);
                break;
        }
    }

    @Override
    public void onSecondActionClick(TextView view) {
        int tag = view.getTag() == null ? ActionTag.EXCEPTION_REQUEST : (int)view.getTag();
        // configActionView makes the second slot visible only for FORTH days, so it always targets
        // the afternoon.
        mNowRequestExceptionType = ExceptionRequestType.AFTERNOON.getCode();
        switch (tag){
            case ActionTag.EXCEPTION_REQUEST:
            default:
                PunchAbnormalApplyActivity.actionActivityForResult(this, REQUEST_CODE_ABNORMAL_APPLY, date, mNowRequestExceptionType, GsonHelper.toJson(punchLogsDay));
                break;
            case ActionTag.GOTO_DETAIL:
                AttendanceApprovalDetailActivity.actionActivity(this, punchLogsDay.getAfternoonRequestToken());
                break;
        }
    }

    /**
     * The action view is set up with at most two slots here, so nothing needs doing.
     */
    @Override
    public void onThirdActionClick(TextView view) {

    }

    /**
     * Only a flag of exactly 1 counts as requested; null and every other value count as not
     * requested.
     */
    private boolean isExceptionApplyRequested(Byte flag){
        return flag != null && flag == 1;
    }

    /**
     * Tag values that updateActionViewItem stores on each slot and the click handlers read back to
     * choose between applying and viewing the detail.
     */
    private interface ActionTag {
        final int EXCEPTION_REQUEST = 1;
        final int GOTO_DETAIL = 2;
    }
}
