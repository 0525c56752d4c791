/*
 * Runs an attendance clock-in screen. A one-second timer refreshes the clock and date labels. The
 * big centered button sends a punch without coordinates, and if the server answers with error
 * 13000 the activity locates the device and sends the punch again with latitude and longitude. All
 * three server calls report back to this activity as their RestCallback and are told apart by the
 * ids 999, 1000 and 1001. Punch outcomes go to the tip text, are kept in LocalPreferences for an
 * hour, and are copied into mBundle for the debug log screen. The admin check starts from
 * onCreateOptionsMenu, so mMenu is set before its result is used.
 */
package com.taltevo.android.vendor.modual.punch;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.rest.techpark.punch.GetPunchNewExceptionRequest;
import com.taltevo.android.rest.techpark.punch.PunchClockRequest;
import com.taltevo.android.rest.techpark.punch.PunchClockRestResponse;
import com.taltevo.android.sdk.map.LocateErrorCode;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.punch.fragment.PunchLogFragment;
import com.taltevo.android.vendor.modual.punch.rest.CheckPunchAdminRequest;
import com.taltevo.android.vendor.modual.punch.tools.fragment.PunchRuleInfoFragment;
import com.taltevo.android.vendor.modual.punch.widget.ProgressingDialog;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.ApprovalType;
import com.taltevo.rest.techpark.punch.CheckPunchAdminCommand;
import com.taltevo.rest.techpark.punch.CheckPunchAdminResponse;
import com.taltevo.rest.techpark.punch.ClockCode;
import com.taltevo.rest.techpark.punch.ExceptionStatus;
import com.taltevo.rest.techpark.punch.GetPunchNewExceptionCommand;
import com.taltevo.rest.techpark.punch.GetPunchNewExceptionCommandResponse;
import com.taltevo.rest.techpark.punch.PunchCheckPunchAdminRestResponse;
import com.taltevo.rest.techpark.punch.PunchClockCommand;
import com.taltevo.rest.techpark.punch.PunchClockResponse;
import com.taltevo.rest.techpark.punch.PunchGetPunchNewExceptionRestResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reachable through the router path "attendance/punch", which carries one string parameter named
 * displayName.
 */
@Router(value = {"attendance/punch"}, stringParams = {"displayName"})
public class PunchActivity extends BaseFragmentActivity implements RestCallback, LocateErrorCode{

    // Both formatters are shared statics, and SimpleDateFormat is not thread-safe; they are only
    // used inside Runnables posted to mHandler, so every format call runs on one thread.
    // Locale.CHINA fixes the weekday name printed by E whatever the device locale is.
    static final SimpleDateFormat HHMMSS_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    static final SimpleDateFormat MMDDE_FORMAT = new SimpleDateFormat("MM月dd日 E", Locale.CHINA);

    // Holds the latest punch command and result as strings under "command" and "response". Each
    // punch callback overwrites them, and PunchLogFragment receives this bundle when the debug
    // result view is tapped.
    Bundle mBundle = new Bundle();

    // Debug gesture state: the number of taps on tvTime in the current window, and the time that
    // window started. A startClickTime of zero or less means no window has started yet.
    int tvTimeClickCount;
    long startClickTime;
    private Button btnPunchClock;
    private TextView tvPunchTips;
    TextView tvTime;
    TextView tvDate;

    private RelativeLayout layoutRecord;
    private TextView mTvResult;
    private ImageView ivMsgTips;

    private Toolbar mToolbar;

    // Assigned in onCreateOptionsMenu; the admin-check result reads it to show the rule items.
    private Menu mMenu;

    // Runs the clock ticker on its own thread and is cancelled in onDestroy.
    private Timer mTimer;

    private ProgressingDialog progressDialog;

    // Created anew for each location attempt and stays null until the first one.
    private MapHelper mMapHelper;

    // Built during activity construction, so it posts to the main thread's looper; timer ticks use
    // it to reach the views.
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch);

        // The timer has to exist before initData, because showTime schedules the ticker on it.
        mTimer = new Timer();

        // Order matters: initView reads the mToolbar set by initToolbar, and initListener attaches
        // listeners to the views that initView finds.
        initToolbar();
        initView();

        initListener();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_punch_ask_for_leaves, menu);
        //获取是不是管理员 (once the menu it shows in exists)
        getCheckPunchAdmin();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // Handled items return true and unknown ids fall through to the base class. The two rule
        // items open PunchRuleInfoFragment with 1 for the wifi entry and 2 for the location entry.
        switch (item.getItemId()) {
            case R.id.menu_approval_wifi:
                PunchRuleInfoFragment.newInstance(PunchActivity.this, 1);
                break;
            case R.id.menu_approval_locate:
                PunchRuleInfoFragment.newInstance(PunchActivity.this, 2);
                break;
            case R.id.menu_ask_for_overwork:
                // The overtime list passes its own empty-state image and text, while the leave
                // list passes 0 and an empty string.
                MyAppliesActivity.actionActivity(PunchActivity.this, ApprovalType.OVERTIME.getCode(), getResources().getString(R.string.punch_asking_for_overwork), R.drawable.img_loading_success_but_empty_default, getResources().getString(R.string.punch_overwork_ask_list_empty));
                break;
            case R.id.menu_ask_for_leaves:
                MyAppliesActivity.actionActivity(PunchActivity.this, ApprovalType.ABSENCE.getCode(), getResources().getString(R.string.punch_page_title_leaves), 0, "");
                break;
            default:
                return super.onOptionsItemMildSelected(item);
        }
        return true;
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0.3f);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable((ContextCompat.getColor(this, R.color.sdk_color_002))));
    }

    private void initView() {
        // mActionBarTitle is inherited; the toolbar keeps its layout title when Utils.isNullString
        // reports it empty.
        if(!Utils.isNullString(mActionBarTitle)){
            mToolbar.setTitle(mActionBarTitle);
        }
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvDate = (TextView) findViewById(R.id.tv_date);
        btnPunchClock = (Button) findViewById(R.id.btn_punch_clock);
        tvPunchTips = (TextView) findViewById(R.id.text_punch_tips);
        mTvResult = (TextView) findViewById(R.id.tv_result);
        layoutRecord = (RelativeLayout) findViewById(R.id.layout_record);
        ivMsgTips = (ImageView) findViewById(R.id.iv_msg_tips);


        // The punch button is a square 3/5 of the screen width, so a 1080 px wide screen gives 648
        // x 648.
        int width = getResources().getDisplayMetrics().widthPixels;
        // Multiplying before dividing keeps integer truncation to one step; width / 5 * 3 would
        // drop the remainder before scaling it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (width * 3 / 5, width * 3 / 5);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        btnPunchClock.setLayoutParams(params);
    }

    // One listener serves the punch button, the record row and the debug result view, and routes
    // each click by view id.
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.btn_punch_clock:
                    onPunchClick();
                    break;
                case R.id.layout_record:
                    PunchRecordActivity.actionActivity(PunchActivity.this);
                    // overridePendingTransition affects the transition that was just started, so
                    // it has to stay directly after the launch call.
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.nothing_anim);
                    break;
                case R.id.tv_result:
                    // Opens the log screen with whatever command and response the punch callbacks
                    // last stored in mBundle.
                    FragmentLaunch.launch(PunchActivity.this, PunchLogFragment.class.getName(), mBundle);
                    break;
            }
        }
    };

    private void initListener() {
        btnPunchClock.setOnClickListener(mMildClickListener);
        layoutRecord.setOnClickListener(mMildClickListener);
        // In builds that are not debuggable, the time label gets no listener, so the debug result
        // view is never revealed.
        if(!StaticUtils.isDebuggable()){
            return ;
        }
        //开启Log界面
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is measured from the first tap of a run. Taps at 0, 200, 400, 600 and
                // 900 ms count 1 through 5 and reveal the view. A tap at 1100 ms falls outside the
                // window and restarts the count at 1.
                if(startClickTime <= 0){//第一次点击
                    startClickTime = System.currentTimeMillis();
                    tvTimeClickCount = 1;
                }else{//不是第一次点击
                    long endTime = System.currentTimeMillis();
                    if(endTime - startClickTime <= 1000){//1s钟内
                        tvTimeClickCount++;
                    }else{//1s以外，下一趟从新计数
                        startClickTime = System.currentTimeMillis();
                        tvTimeClickCount = 1;
                    }
                }
                // The count is never reset after reaching five, so every later tap within the
                // window shows the toast again and re-registers the same listener.
                if(tvTimeClickCount >= 5){
                    ToastManager.show(PunchActivity.this, "开启开发者模式...");
                    mTvResult.setVisibility(View.VISIBLE);
                    mTvResult.setOnClickListener(mMildClickListener);
                }
            }
        });
    }

    private void initData(){
        // The last success message is restored for one hour, since 3600000 ms is 60 × 60 × 1000. A
        // punch saved 30 minutes ago shows its text again; one saved 61 minutes ago clears the
        // tip. With no saved time the default of 0 makes the gap huge, so the tip starts empty.
        long lastPunchTime = LocalPreferences.getLong(this, "key_punch_last_time", 0);
        long now = System.currentTimeMillis();
        if(now - lastPunchTime > 3600000){ // > 1 小时，恢复点击前状态
            tvPunchTips.setText("");
        }else{
            tvPunchTips.setText(LocalPreferences.getString(PunchActivity.this, "key_punch_time", ""));//显示上次打卡成功的信息
        }
        // The ticker's first run has no delay, so both labels fill in at once.
        showTime();
        //人事异常反馈
        getPunchNewException();
    }

    /**
     * 获取定位
     */
    private void punchClockWithLocation(){
        // Each attempt builds a fresh helper. It is stopped after its first result of any kind, so
        // one punch click handles at most one location callback.
        mMapHelper = new MapHelper(this);
        mMapHelper.locate(new LocateResultListener() {
            @Override
            public void locateResult(LocationMsg locationMsg) {
                // GPS, network and type 66 are all treated as a fix and resend the punch with
                // coordinates. The progress dialog is not closed here, because the resent
                // request's callbacks close it.
                switch (locationMsg.getLocateType()){
                    case LOCATE_GPS:
                    case 66:
                    case LOCATE_NETWORK:
                        //定位成功，去打卡
                        punchClock(locationMsg.getLatitude(), locationMsg.getLongitude());
                        break;

                    case LOCATE_DISABLED:
                        hidePunchProgress();
                        // Location is turned off, so the dialog closes and the user is offered the
                        // location settings. The "not now" button adds nothing to the dialog's own
                        // dismissal.
                        AlertDialog dialog = new AlertDialog.Builder(PunchActivity.this)
                                .setTitle(R.string.punch_location)
                                .setMessage(R.string.punch_get_location_failed)
                                .setNegativeButton(R.string.punch_not_now, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setPositiveButton(R.string.punch_go_to_setting, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent i = new Intent();
                                        i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        // If no activity handles the location settings action, the
                                        // same intent is retried with the general settings action.
                                        // A failure on that second try is swallowed, and the
                                        // dialog just closes.
                                        try {
                                            startActivity(i);
                                        } catch (ActivityNotFoundException e) {
                                            i.setAction(Settings.ACTION_SETTINGS);
                                            try {
                                                startActivity(i);
                                            } catch (Exception ex) {

                                            }
                                        }

                                    }
                                }).create();
                        dialog.show();
                        break;
                    // No-fix and failed results both set a fixed failure text. Any other type only
                    // closes the progress dialog and leaves the tip unchanged.
                    case LOCATE_NO_FIX:
                    case LOCATE_FAILED:
                        //定位失败
                        hidePunchProgress();
                        tvPunchTips.setText("定位失败");
                        break;
                    default:
                        hidePunchProgress();
                        break;
                }
                // Runs after every branch, including right after the resend is queued.
                mMapHelper.stopLocate();
            }
        });
    }

    @Override
    protected void onStop() {
        // Guarded because no helper exists until the first location attempt.
        if (null != mMapHelper) {
            mMapHelper.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away. Cancelling the timer stops any new
        // ticks from being scheduled against the views.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        if (null != mTimer) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Dispatches by the id each request was given just before it was sent.
        switch (request.getId()) {
            case 999:
                // For the new-exception check, a success shows the message badge unless the
                // returned code equals ExceptionStatus.NORMAL. An error code leaves the badge as
                // it was.
                PunchGetPunchNewExceptionRestResponse exceptionRestResponse =  (PunchGetPunchNewExceptionRestResponse)response;
                if (response.getErrorCode() != RestConfigs.ERROR_CODE_SUCCESS) {
                    break;
                }
                GetPunchNewExceptionCommandResponse rep = exceptionRestResponse.getResponse();
                if(rep.getExceptionCode() == ExceptionStatus.NORMAL.getCode()){//无异常
                    ivMsgTips.setVisibility(View.GONE);
                }else{//有异常
                    ivMsgTips.setVisibility(View.VISIBLE);
                }
                break;
            case 1000:
                // The punch result is stored for the debug screen before the error check, so
                // failures are logged too; then the dialog closes.
                mBundle.putString("command", GsonHelper.toJson(request.getCommand()));
                mBundle.putString("response", GsonHelper.toJson(response));
                hidePunchProgress();
                PunchClockRestResponse punchClockRestResponse = (PunchClockRestResponse) response;
                if (punchClockRestResponse.getErrorCode() != RestConfigs.ERROR_CODE_SUCCESS) {
                    break;
                }
                PunchClockResponse clockResponse = punchClockRestResponse.getResponse();

                // On success the button switches to the success background and is disabled, which
                // blocks another punch for the rest of this screen's life.
                if (clockResponse.getPunchCode() == ClockCode.SUCESS.getCode()) {
                    btnPunchClock.setBackgroundResource(R.drawable.btn_punch_success);
                    btnPunchClock.setEnabled(false);
                    // The punch time is split on spaces and the second piece is shown, so a date
                    // part and a time part joined by one space yield only the time. The value must
                    // contain at least one space for index 1 to exist.
                    String[] punchTimeParts = clockResponse.getPunchTime().split(" ");
                    tvPunchTips.setText(getString(R.string.punch_success, punchTimeParts[1]));
                    // The same text and the current device time are saved, so initData can show
                    // the text again within the next hour.
                    LocalPreferences.saveString(PunchActivity.this, "key_punch_time", getString(R.string.punch_success, punchTimeParts[1]));//记录打卡时间
                    LocalPreferences.saveLong(PunchActivity.this, "key_punch_last_time", System.currentTimeMillis());//记录当前点击时间
                } else {
                    tvPunchTips.setText(R.string.punch_fail);
                }
                break;
            case 1001:
                // For the admin check, a missing response or body leaves the menu untouched.
                PunchCheckPunchAdminRestResponse checkPunchAdminRestResponse = (PunchCheckPunchAdminRestResponse) response;
                if (checkPunchAdminRestResponse == null)
                    break;

                CheckPunchAdminResponse checkPunchAdminResponse = checkPunchAdminRestResponse.getResponse();
                if (null == checkPunchAdminResponse)
                    break;
                byte isAdmin = checkPunchAdminResponse.getIsAdminFlag();
                // Any positive byte counts as admin and makes both rule items visible; zero or a
                // negative value changes nothing.
                if (isAdmin > 0) {
                    mMenu.findItem(R.id.menu_approval_locate).setVisible(true);
                    mMenu.findItem(R.id.menu_approval_wifi).setVisible(true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Only punch errors change the screen. The log bundle stores the code and message, so
        // error 10006 with message m is kept as "10006 : m".
        if (request.getId() == 1000) {
            mBundle.putString("command", GsonHelper.toJson(request.getCommand()));
            mBundle.putString("response", errorCode + " : " + message);
            // For 13000 the dialog stays open, because punchClockWithLocation below continues the
            // same punch and its outcome closes the dialog.
            if (errorCode != 13000) {
                hidePunchProgress();
            }
            // Known codes set their own tip and return true. Any other code sets a generic tip and
            // returns false.
            switch (errorCode) {
                case 10001://打卡失败
                    tvPunchTips.setText(R.string.punch_fail);
                    return true;
                case 10010://打卡异常（打卡规则不存在）
                    tvPunchTips.setText(R.string.punch_exception_rule_unset);
                    return true;
                case 10006: //打卡异常（wifi未连接）
                    tvPunchTips.setText(R.string.punch_exception_wifi_unconnected);
                    return true;
                case 10007://打卡异常（wifi连接错误）
                    tvPunchTips.setText(R.string.punch_exception_wifi_wrong);
                    return true;
                case 10008://打卡异常（wifi不匹配且gps不匹配）
                    tvPunchTips.setText(R.string.punch_exception_wifi_wrong_and_out_of_range);
                    return true;
                case 13000://需要定位
                    punchClockWithLocation();
                    return true;
                default:
                    tvPunchTips.setText(R.string.punch_fail_normal);
                    break;
            }
            return false;
        }else if (request.getId() == 1001){
            return true;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING needs no work, because onPunchClick opens the dialog before the request is sent.
        switch (state) {
            case RUNNING:
                break;
            // When a request succeeds, the dialog is hidden and the command is recorded with an empty
            // response. The complete callback may overwrite that afterwards; onRestError handles failures.
            case DONE:
                hidePunchProgress();
                mBundle.putString("command", GsonHelper.toJson(request.getCommand()));
                mBundle.putString("response", "");
                break;
            default:
                break;
        }
    }

    private void showPunchProgress(int resId) {
        // Created once, then reused. The non-focusable flag keeps the dialog from taking key focus
        // away from the activity window.
        if (progressDialog == null) {
            synchronized (this) {
                if (progressDialog == null) {
                    progressDialog = new ProgressingDialog(this);
                    progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        }
        progressDialog.show();
        // The text is updated on every call, so a reused dialog always shows the caller's message.
        progressDialog.updateProgressingText(resId);
    }

    private void hidePunchProgress() {
        // Does nothing when the dialog was never created or is already hidden. That lets the DONE,
        // complete and error callbacks all call it for the same request.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showTime() {
        // Each second, starting at once, the timer thread reads the time and posts the label
        // update to the main thread, where views may be touched. Capturing the time once keeps
        // both labels on the same instant.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final long time = System.currentTimeMillis();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        tvTime.setText(HHMMSS_FORMAT.format(new Date(time)));
                        tvDate.setText(MMDDE_FORMAT.format(new Date(time)));
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * 打卡
     */
    final void onPunchClick() {
        //判断网络是否可用
        if (!NetHelper.isNetworkConnected(this)) {
            // With no network the punch is refused with a toast, and no dialog opens.
            ToastManager.showToastShort(this, R.string.punch_network_unavailable);
            return;
        }
        // The dialog opens before the first attempt and stays up through a location retry.
        showPunchProgress(R.string.waiting);

        //打卡
        punchClock(null, null);
    }

    private void getPunchNewException(){
        // Sent once from initData, using the current entity context id as the enterprise; the
        // answer only toggles ivMsgTips.
        GetPunchNewExceptionCommand cmd = new GetPunchNewExceptionCommand();
        cmd.setEnterpriseId(EntityHelper.getEntityContextId());

        GetPunchNewExceptionRequest req = new GetPunchNewExceptionRequest(this,cmd);
        req.setId(999);
        req.setRestCallback(this);

        executeRequest(req.call());
    }

    /**
     * 打卡
     *
     * @param latitude
     * @param longitude
     */
    private void punchClock(Double latitude, Double longitude) {
        // The first call passes null coordinates; the retry after 13000 passes the located ones.
        // Every call also sends the stored device id and the current wifi MAC address.
        PunchClockCommand cmd = new PunchClockCommand();
        cmd.setEnterpriseId(EntityHelper.getEntityContextId());
        cmd.setIdentification(LocalPreferences.getDeviceID(this));
        cmd.setLatitude(latitude);
        cmd.setLongitude(longitude);
        cmd.setWifiMac(NetHelper.getCurrentWifiMacAddress(this));
        PunchClockRequest request = new PunchClockRequest(this, cmd);
        // The id 1000 routes this request's outcome to the punch branches of onRestComplete and
        // onRestError.
        request.setId(1000);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 获取是否为管理员
     */
    public void getCheckPunchAdmin(){

        CheckPunchAdminCommand cmd = new CheckPunchAdminCommand();
        // Uses the same entity context id that the other two requests send as the enterprise id;
        // the id 1001 routes the result to the menu update.
        cmd.setOrganizationId(EntityHelper.getEntityContextId());

        CheckPunchAdminRequest request = new CheckPunchAdminRequest(this, cmd);
        request.setId(1001);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
