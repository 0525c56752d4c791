/*
 * Base activity that other screens extend for shared lifecycle handling, progress dialogs, network
 * requests and reactions to authorization changes. Each instance registers with the default
 * EventBus in onCreate and unregisters in onDestroy, so every live instance receives
 * AuthChangedEvent. Only an instance that has window focus queues the event on a main-thread
 * Handler, delayed 200 ms, and a newer event replaces one still waiting. authStatusChanged then
 * re-verifies access, retries logon with the stored token, shows a logged-elsewhere dialog, or
 * logs out to LogonActivity. The message client connects on resume and disconnects on pause unless
 * flags turn this off, and menu clicks on the same item within 200 ms are throttled.
 */
package com.taltevo.android.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.CrashMonitorManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.rest.user.LogonByTokenRequest;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.LogonByTokenCommand;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity的基类
 */
public class BaseFragmentActivity extends AppCompatActivity implements Constant {

    private static final String TAG = BaseFragmentActivity.class.getSimpleName();

    /**
     * Bundle keys that carry the state code and description from onAuthStatusChangedEvent to
     * mMainHandler.
     */
    private static final String KEY_AUTH_STATE = "state";
    private static final String KEY_AUTH_DESC = "desc";

    /**
     * Used both to queue and to remove the delayed auth message, so at most one is pending at a
     * time.
     */
    private static final int MSG_CODE_AUTH_STATUS_CHANGED = 1;

    protected String mActionBarTitle;
    private Fragment mFragmentCaller;
    protected ProgressDialog mProgressDialog;
    protected boolean mSupportHomeMenuFinish = true; // 点击ActionBar返回键是否直接finish
    /**
     * Read in onResume and onPause; the logout paths set the pause flag to false before calling
     * disconnect(true), so the pause that follows does not also call disconnect(false).
     */
    private boolean mConnectMessageClientOnResume = true;
    private boolean mDisconnectMessageClientOnPause = true;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage and authStatusChanged run there.
     */
    private Handler mMainHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_AUTH_STATUS_CHANGED:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        authStatusChanged(AuthorizationState.fromCode(bundle.getInt(KEY_AUTH_STATE)), bundle.getString(KEY_AUTH_DESC));
                    }
                    // Clears any auth message that was queued after this one started, so the
                    // handler acts on one event at a time.
                    mMainHandler.removeMessages(MSG_CODE_AUTH_STATUS_CHANGED);
                    break;
            }
        }
    };

    /**
     * Maps a menu item id to the time in ms of its last accepted click; it is updated only when a
     * click is accepted.
     */
    private Map<Integer, Long> mClickTimeMap = new HashMap();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthStatusChangedEvent(AuthChangedEvent event) {
        if (event != null) {
            try {
                AuthorizationState state = AuthorizationState.fromCode(event.status);
                String desc = event.desc;
                // Events that reach an activity without window focus are dropped, so of all the
                // registered instances in the back stack only the focused one reacts.
                if (mMainHandler == null || !hasWindowFocus()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_AUTH_STATE, state.code);
                bundle.putString(KEY_AUTH_DESC, desc);
                Message message = new Message();
                message.what = MSG_CODE_AUTH_STATUS_CHANGED;
                message.setData(bundle);
                if (mMainHandler != null) {
                    // Debounce: with events at 0 ms and 100 ms, the first is removed here and only
                    // the second is handled, at 300 ms.
                    mMainHandler.removeMessages(MSG_CODE_AUTH_STATUS_CHANGED);
                    mMainHandler.sendMessageDelayed(message, 200L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
        }

        // The default EventBus throws if the same subscriber is registered twice, so the check
        // makes a repeated onCreate harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        TaltevoApp.getNetHelper().updateState();

        if (mConnectMessageClientOnResume) {
            TaltevoApp.getClientController().connect();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here means no progress dialog stays up over a screen that has gone to the
        // background.
        hideProgressDialog();

        if (mDisconnectMessageClientOnPause) {
            // A normal pause passes false; the logout paths pass true instead.
            TaltevoApp.getClientController().disconnect(false);
        }

    }

    @Override
    protected void onDestroy() {
        mProgressDialog = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Drops a still-pending delayed auth message so authStatusChanged cannot run after this
        // activity is destroyed.
        if (mMainHandler != null) {
            mMainHandler.removeMessages(MSG_CODE_AUTH_STATUS_CHANGED);
        }
        // Image loads and REST requests tagged with this activity are cancelled, so their
        // callbacks do not reach a destroyed screen.
        RequestManager.cancelAll(this);

        // cancel all network requests belong to this activity.
        RestRequestManager.cancelAll(this);

        // reset bugly scene tag
        if (CrashMonitorManager.isChangeSceneTag(this)) {
            CrashMonitorManager.resetBuglySceneTag(this);
        }
        super.onDestroy();
    }

    protected void setSupportHomeButtonFinish(boolean finish) {
        mSupportHomeMenuFinish = finish;
    }

    // -----------------------------------------------------------------------

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent,
                                          int requestCode) {
        // Only one caller is remembered, so a second start before the first result arrives sends
        // both results to the later fragment.
        mFragmentCaller = fragment;
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * startActivityFromFragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the stored fragment with the requestCode unchanged, and the field is
        // cleared so later results fall back to the default handling.
        if (mFragmentCaller != null) {
            mFragmentCaller.onActivityResult(requestCode, resultCode, data);
            mFragmentCaller = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 每次获取资源时重置为默认配置
     */
    @Override
    public Resources getResources() {
        // Runs on every call: setToDefaults resets values such as the font scale to 1, so the
        // system font-size setting does not scale this activity's text.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void showProgress() {
        showProgress(getString(R.string.waiting));
    }

    public void showProgress(String message) {
        // A null message shows nothing, and a finishing activity gets no dialog because its window
        // may already be going away.
        if (message != null && !isFinishing()) {
            // One dialog is reused by both show methods; a new call only replaces its message.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setMessage(message);
            // 防止propgressDialog消失
            mProgressDialog.setCanceledOnTouchOutside(false);
            // The key listener consumes the back key, so only hideProgressDialog or hideProgress
            // can close the dialog.
            mProgressDialog.setOnKeyListener(mProgressDialogListener);
            mProgressDialog.show();
        }
    }

    public void showWaitingDialog() {
        showProgressDialog(7);
    }

    /**
     * The int is passed to Utils.getProgressDialogMsg, which supplies the text shown.
     */
    public void showProgressDialog(int progressDialogMsg) {
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setMessage(Utils.getProgressDialogMsg(progressDialogMsg));
            // 防止propgressDialog消失
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnKeyListener(mProgressDialogListener);
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Can be called even if no dialog was ever created; onPause relies on this.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void hideProgress() {
        hideProgressDialog();
    }

    private DialogInterface.OnKeyListener mProgressDialogListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes both the down and the up event of the back key; other keys
            // pass through.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        }

    };

    /**
     * The activity is the tag, so RestRequestManager.cancelAll in onDestroy cancels any request
     * still running.
     */
    public void executeRequest(Request request) {
        RestRequestManager.addRequest(request, this);
    }

    public void executeRequest(Object command, RestCallback callback, int id) {
        RestConfigs.executeCommand(this, command, callback, id, this);
    }

    private void parseArguments() {
        Intent intent = getIntent();
        // Null when the extra is absent; this class only stores it and does not apply it to the
        // action bar.
        mActionBarTitle = intent.getStringExtra("displayName");

    }

    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            // Titles that Utils.isNullString rejects are ignored, and the previous title stays.
            if (!Utils.isNullString(title)) {
                getSupportActionBar().setTitle(title);
            }
        }

    }

    public void hideSoftInputFromWindow() {
        InputMethodManager inputMethodManager = (InputMethodManager) TaltevoApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            View view = getCurrentFocus();
            if (view != null) {
                IBinder windowToken = view.getWindowToken();
                if (windowToken != null) {
                    // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED.
                    inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

    }

    public void setConnectMessageClientOnResume(boolean connectMessageClientOnResume) {
        this.mConnectMessageClientOnResume = connectMessageClientOnResume;
    }

    public void setDisconnectMessageClientOnPause(
            boolean disconnectMessageClientOnPause) {
        this.mDisconnectMessageClientOnPause = disconnectMessageClientOnPause;
    }

    private void authStatusChanged(AuthorizationState state, String desc) {
        // A null state or a finishing activity is ignored, so a delayed message does nothing once
        // the screen is closing.
        if (state == null || isFinishing()) {
            return;
        }
        switch (state) {
            case IDLE:
                AccessController.verify(this, Access.AUTH);
                break;
            case INVALID:
                // The stored login token is sent in a token logon command to try to restore the
                // session without user input.
                LogonByTokenCommand cmd = new LogonByTokenCommand();
                cmd.setLoginToken(LocalPreferences.getToken(this));
                cmd.setNamespaceId(1);
                LogonByTokenRequest logonByTokenRequest = new LogonByTokenRequest(this, cmd);
                logonByTokenRequest.setRestCallback(new RestCallback() {

                    @Override
                    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

                        // Success posts a SUCCESS event, which goes through the same debounce and
                        // ends in the no-op SUCCESS case.
                        EventBus.getDefault().post(new AuthChangedEvent(AuthorizationState.SUCCESS.code));

                        return true;
                    }

                    @Override
                    public void onRestStateChanged(RestRequestBase request,
                                                   RestRequestBase.RestState restState) {

                    }

                    @Override
                    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {

                        // A failed logon clears notification 1, the session id and the logged-in
                        // state, then forces a disconnect. It turns off the pause disconnect
                        // first, opens LogonActivity and finishes this screen.
                        NotificationUtils.cancelNotification(BaseFragmentActivity.this, 1);
                        StaticUtils.setSessionId("");
                        LocalPreferences.offLine(BaseFragmentActivity.this);

                        setDisconnectMessageClientOnPause(false);
                        TaltevoApp.getClientController().disconnect(true);

                        LogonActivity.actionActivity(BaseFragmentActivity.this);
                        finish();

                        return true;
                    }
                });
                // Queued through executeRequest, so the logon is tagged to this activity and
                // cancelled if it is destroyed first.
                executeRequest(logonByTokenRequest.call() == null ? null : logonByTokenRequest.call().setIgnoreHistory(true));

                break;
            case KICK_OFF:
                // The dialog appears only if the user is logged in or a token is still stored; the
                // event's description is its message.
                if (LocalPreferences.isLoggedIn(this) || !Utils.isNullString(LocalPreferences.getToken(BaseFragmentActivity.this))) {
                    {
                        AlertDialog alertDialog = new AlertDialog.Builder(this)
                                .setTitle(R.string.prompt_dialog_title)
                                .setMessage(desc)
                                .setPositiveButton(R.string.button_confirm,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // 已在其他设备登录确认
                                                NotificationUtils.cancelNotification(BaseFragmentActivity.this, 1);
                                                // Unlike the EXIT branch, this handler neither
                                                // clears the session id nor finishes the current
                                                // activity.
                                                LocalPreferences.offLine(BaseFragmentActivity.this);

                                                setDisconnectMessageClientOnPause(false);
                                                TaltevoApp.getClientController().disconnect(true);

                                                LogonActivity.actionActivity(BaseFragmentActivity.this);
                                            }
                                        }).create();
                        // With cancel and outside touch both off, only the confirm button can
                        // close the dialog.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }
                }
                break;
            case EXIT:
                // When this instance is a LogonActivity, EXIT does nothing.
                if (!(this instanceof LogonActivity)) {

                    NotificationUtils.cancelNotification(this, 1);
                    StaticUtils.setSessionId("");
                    LocalPreferences.offLine(this);

                    setDisconnectMessageClientOnPause(false);
                    TaltevoApp.getClientController().disconnect(true);

                    LogonActivity.actionActivity(BaseFragmentActivity.this);
                    finish();
                }
                break;
            case SUCCESS:
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the flag off, the home button also goes through the click throttle below.
        if (mSupportHomeMenuFinish && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            long lastTimeMillis = 0L;
            // An item with no entry keeps lastTimeMillis at 0, so its first click is always
            // accepted.
            if (mClickTimeMap.containsKey(item.getItemId()) && mClickTimeMap.get(item.getItemId()) != null) {
                lastTimeMillis = mClickTimeMap.get(item.getItemId());
            }
            // Example: clicks at 1000 ms and 1150 ms give a gap of 150, so the second goes to
            // super. A click at 1300 ms gives a gap of 300 from the last accepted click and is
            // accepted.
            if ((currentTimeMillis - lastTimeMillis) > 200L) {
                mClickTimeMap.put(item.getItemId(), currentTimeMillis);
                return onOptionsItemMildSelected(item);
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Hook for subclasses that receives the accepted, throttled clicks; the default returns false,
     * meaning not handled.
     */
    public boolean onOptionsItemMildSelected(MenuItem item) {
        return false;
    }
}
