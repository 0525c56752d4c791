/*
 * Shows the chosen date and day part, collects a reason, and sends an
 * AddPunchExceptionRequestCommand for the current enterprise context. The extras written by
 * actionActivityForResult are read back in onCreate; submit() builds and starts the request with
 * this activity as its callback, and the request state enables or disables the submit button.
 */
package com.taltevo.android.vendor.modual.punch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.techpark.punch.AddPunchExceptionRequestRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.ExceptionRequestType;
import com.taltevo.rest.techpark.punch.AddPunchExceptionRequestCommand;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Applies for an attendance exception of one day, or of its morning or afternoon: the user types
 * the reason and submits; a stored application ends the screen with RESULT_OK.
 */
public class PunchAbnormalApplyActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Formats dates as year-month-day, for both the screen and the command's punch date.
     */
    private static final SimpleDateFormat YYYYMMDD_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private Date mDate;
    /**
     * Null, or any code other than MORNING's or AFTERNOON's, shows as all day; the value is sent
     * unchanged in the command.
     */
    private Byte mExceptionRequestType;
    private EditText mEtReason;
    private Button mBtnSubmit;

    public static void actionActivityForResult(Activity activity, int requestCode, Date date, Byte exceptionRequestType, String punchLogsDay) {
        Intent intent = new Intent(activity, PunchAbnormalApplyActivity.class);
        // onCreate formats the date without a null check, so a date is required.
        intent.putExtra("date", date);
        intent.putExtra("exceptionRequestType", exceptionRequestType);
        intent.putExtra("punchLogsDay", punchLogsDay);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_abnormal_apply);
        mDate = (Date) getIntent().getSerializableExtra("date");
        mExceptionRequestType = (Byte) getIntent().getSerializableExtra("exceptionRequestType");
        mEtReason = (EditText) findViewById(R.id.et_reason);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);

        // For a MORNING code the line reads the date, a space and the morning label.
        int part = R.string.punch_abnormal_all_day;
        if (mExceptionRequestType != null && mExceptionRequestType == ExceptionRequestType.MORNING.getCode()) {
            part = R.string.punch_abnormal_morning;
        } else if (mExceptionRequestType != null && mExceptionRequestType == ExceptionRequestType.AFTERNOON.getCode()) {
            part = R.string.punch_abnormal_afternoon;
        }
        ((TextView) findViewById(R.id.tv_apply_date)).setText(YYYYMMDD_FORMAT.format(mDate) + " " + getString(part));

        mBtnSubmit.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String reason = mEtReason.getText().toString().trim();
        // A reason of only spaces is trimmed to empty and blocked with a hint toast.
        if (reason.length() == 0) {
            ToastManager.showToastShort(this, R.string.punch_abnormal_reason_hint);
            return;
        }
        AddPunchExceptionRequestCommand cmd = new AddPunchExceptionRequestCommand();
        // The enterprise id comes from the current entity context, not from the intent.
        cmd.setEnterpriseId(EntityHelper.getEntityContextId());
        // The punch date is sent as the same year-month-day text that the screen shows.
        cmd.setPunchDate(YYYYMMDD_FORMAT.format(mDate));
        cmd.setExceptionRequestType(mExceptionRequestType);
        cmd.setDescription(reason);
        AddPunchExceptionRequestRequest request = new AddPunchExceptionRequestRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Only one kind of request is started here, so any completion ends the screen with
        // RESULT_OK for the caller.
        setResult(RESULT_OK);
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Errors keep the screen open with the reason intact for another try.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The button is usable only in states other than RUNNING and IDEL, so no second submit can
        // start from it while one runs.
        mBtnSubmit.setEnabled(state != RestRequestBase.RestState.RUNNING && state != RestRequestBase.RestState.IDEL);
    }
}
