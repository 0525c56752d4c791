/*
 * Collects a nick name, sends it in a SetUserInfoCommand and reports success to the caller through
 * the activity result. A submit tap checks the trimmed text, then starts the request with this
 * activity as its callback. The request's state changes drive the progress indicator, and only a
 * completed request closes the screen.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.user.SetUserInfoRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.SetUserInfoCommand;

/**
 * Asks a user without a nick name for one; RESULT_OK once it is saved.
 */
public class AccountInfoCompleteActivity extends BaseFragmentActivity implements RestCallback {

    private EditText mEtNickName;

    /**
     * The caller gets RESULT_OK under requestCode once the request completes; leaving any other
     * way sets no result here.
     */
    public static void request(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AccountInfoCompleteActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info_complete);
        setTitle(R.string.account_info_complete);
        mEtNickName = (EditText) findViewById(R.id.et_nick_name);
        findViewById(R.id.btn_submit).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // Trimming first means a name of only spaces counts as empty and is not sent.
                String nickName = mEtNickName.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    ToastManager.showToastShort(AccountInfoCompleteActivity.this, R.string.account_info_nick_name_hint);
                    return;
                }
                SetUserInfoCommand cmd = new SetUserInfoCommand();
                cmd.setNickName(nickName);
                SetUserInfoRequest request = new SetUserInfoRequest(AccountInfoCompleteActivity.this, cmd);
                request.setRestCallback(AccountInfoCompleteActivity.this);
                executeRequest(request.call());
            }
        });
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Only one kind of request is started here, so any completion ends the screen with
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // The screen stays open on error, so the user can edit the name and submit again.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the progress indicator, DONE and QUIT hide it; any other state leaves it
        // as it is.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
            default:
                break;
        }
    }
}
