/*
 * Hosts the app's top-level screen and sequences startup. It asks for location, storage, phone,
 * camera, contacts and audio permissions, then decides whether a data sync must run before the
 * main tabs appear. Launch intents are first offered to notification routing and the URL scheme
 * handler; only when neither opens a screen does it show DataInitialFragment or go straight to
 * onDataInitialDone. onDataInitialDone sends logged-in users without a nickname to
 * AccountInfoCompleteActivity; otherwise it swaps in MainFragment and records that startup
 * succeeded. Both fragments replace each other in the same content container, and results from
 * child activities feed back into this flow through onActivityResult.
 */
package com.taltevo.android.vendor.main;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.scheme.SchemeController;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.events.webview.JsCallbackEvent;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.AccountInfoCompleteActivity;
import com.taltevo.android.user.account.DataInitialFragment;
import com.taltevo.android.vendor.main.fragment.MainFragment;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.user.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseFragmentActivity implements PermissionUtils.PermissionListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final String KEY_ACTION_BY_LOGON = "key_action_by_logon";

    /**
     * Extras read by launchFromNotificationBar. Both must be present for an in-app action to be
     * dispatched, and the type is read as a byte.
     */
    public static final String KEY_ACTION_TYPE = "action_Type";
    public static final String KEY_ACTION_DATA = "action_Data";

    /**
     * Extra naming an activity class to open directly; it is honoured only when that activity is
     * exported.
     */
    public static final String KEY_CLASS_NAME = "key_class_name";

    /**
     * Request code for AccountInfoCompleteActivity. RESULT_OK re-runs onDataInitialDone, and any
     * other result finishes this activity.
     */
    private static final int REQUEST_CODE_ACCOUNT_INFO = 101;

    private Fragment fragment;
    /**
     * Set in prepare; true when a data sync must run before MainFragment is shown.
     */
    private boolean mNeedInitialize = false;
    /**
     * Null until onDataInitialDone shows MainFragment, so getMainFragment returns null before
     * then.
     */
    private MainFragment mainFragment;

    /**
     * CLEAR_TOP with SINGLE_TOP removes any activities above an existing MainActivity in the task
     * and delivers the intent to onNewIntent instead of creating a new instance. The logon extra
     * is false here and true in actionByLogon.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_ACTION_BY_LOGON, false);
        context.startActivity(intent);
    }

    public static void actionByLogon(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_ACTION_BY_LOGON, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // All six permission groups must already be held to skip the request. The device id is set
        // from the IMEI only on this path and in onPermissionGranted.
        if (PermissionUtils.hasPermissionForLocation(this)
                && PermissionUtils.hasPermissionForStorage(this)
                && PermissionUtils.hasPermissionForPhone(this)
                && PermissionUtils.hasPermissionForCamera(this)
                && PermissionUtils.hasPermissionForContacts(this)
                && PermissionUtils.hasPermissionForAudio(this)) {
            VolleyTrigger.setDeviceId(StaticUtils.getIMEI());
            initData();
        } else {
            // Uses request code 0. The outcome comes back through onRequestPermissionsResult to
            // onPermissionGranted or onPermissionDenied, and startup continues only from there.
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS,
                            Manifest.permission.RECORD_AUDIO},
                    null, null, 0);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        VolleyTrigger.setDeviceId(StaticUtils.getIMEI());
        initData();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Startup goes on without the permissions, but the device id is not set from the IMEI.
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils returns true when it handled the result itself; otherwise the framework
        // default runs.
        if (!PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent sent to the running instance is checked only for notification routing;
        // prepare and the scheme handler do not run again.
        this.launchFromNotificationBar(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ACCOUNT_INFO:
                if (resultCode == Activity.RESULT_OK) {
                    onDataInitialDone();
                }else {
                    exit();
                }
                break;
            // webview回调
            case 999:
                // Web view results are posted on the default EventBus with the original request
                // and result codes, so subscribers can match them.
                EventBus.getDefault().post(new JsCallbackEvent(requestCode, resultCode, data));
                break;
            // 社区切换后同步本地（维护当前社区ID）
            case 1001:
                // On a community switch without RESULT_OK and data, the activity finishes.
                // Otherwise the extras go to the DataInitialFragment that is still attached.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    syncCurrentCommunity(data.getExtras());
                } else {
                    exit();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void initData() {
        // Throws NullPointerException if the theme provides no support action bar.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setSupportHomeButtonFinish(false);
        prepare();
    }

    public void prepare() {
        // A sync is needed on first run (the failure flag defaults to true), after an upgrade
        // where the version code exceeds the stored one (default 1), or when logged out. For
        // example, stored 12 and current 13 forces a sync. onDataInitialDone later clears the flag
        // and stores the current version.
        mNeedInitialize = (LocalPreferences.getBoolean(this, "pref_key_initial_sync_failed", true))
                || (StaticUtils.getVersionCode() > LocalPreferences.getInt(TaltevoApp.getContext(), "pref_key_latest_logon_version", 1))
                || (!LocalPreferences.isLoggedIn(this));

        checkDisk();
        FileManager.createRootFile();

        Intent intent = getIntent();
        ELog.d(TAG, intent.getScheme());
        // launchFromNotificationBar returns true only when it opened a named activity. After an
        // action-type dispatch it returns false, so startup still reaches the scheme handler and
        // possibly dataInitialDispatch.
        if (!launchFromNotificationBar(intent) && !SchemeController.handleIntent(this, intent)) {
            dataInitialDispatch();
        }
    }

    public void dataInitialDispatch() {
        if (mNeedInitialize) {
            // 资料同步
            dataInitial();
        } else {
            onDataInitialDone();
        }
    }

    public void dataInitial() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // Tagged with its class name so syncCurrentCommunity can find it later.
        fragment = Fragment.instantiate(this, DataInitialFragment.class.getName());
        ft.replace(R.id.content, fragment, DataInitialFragment.class.getName());
        // commitAllowingStateLoss lets the swap happen even after the activity state was saved,
        // for example when reached from onActivityResult. The cost is that the transaction is lost
        // if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    public void onDataInitialDone() {
        // 判断是否完成账号信息
        UserInfo userInfo = UserCacheSupport.get(this);
        // A logged-in user with no cached profile or an empty nickname must complete the account
        // first; showing MainFragment and updating the preferences wait for that result.
        if (LocalPreferences.isLoggedIn(this) && (userInfo == null || TextUtils.isEmpty(userInfo.getNickName()))) {
            AccountInfoCompleteActivity.request(this, REQUEST_CODE_ACCOUNT_INFO);
        } else {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            mainFragment = (MainFragment)Fragment.instantiate(this, MainFragment.class.getName());
            ft.replace(R.id.content, mainFragment, MainFragment.class.getName());
            ft.commitAllowingStateLoss();

            // Written only once MainFragment is shown, so a startup that stops earlier makes
            // prepare force a sync again on the next launch.
            LocalPreferences.saveBoolean(this, "pref_key_initial_sync_failed", false);
            LocalPreferences.saveInt(this, "pref_key_latest_logon_version", StaticUtils.getVersionCode());
        }
    }

    public void syncCurrentCommunity(Bundle bundle) {
        // Needs DataInitialFragment attached under its class-name tag. If MainFragment has already
        // replaced it, the lookup returns null and the next line throws.
        DataInitialFragment fragment = (DataInitialFragment) getSupportFragmentManager().findFragmentByTag(
                DataInitialFragment.class.getName());
        fragment.setCurrentCommunity(bundle);
    }

    public void exit() {
        MainActivity.this.finish();
    }

    private void checkDisk() {
        final long free = CacheUtil.diskFreeToUse();
        // A free value of 0 warns that no storage is available, and anything below 10 × 1024 ×
        // 1024 = 10,485,760 warns that space is low; startup continues either way.
        if (free == 0) {
            ToastManager.showToastShort(this, R.string.no_storage_hint);
        } else if (free < 10 * 1024 * 1024) {
            ToastManager.showToastShort(this, R.string.short_on_storage_hint);
        }
    }

    /**
     * 从推送，跳到指定页面
     */
    private boolean launchFromNotificationBar(Intent intent) {
        boolean isHandleByNotificationBarIntent = false;
        if (null != intent) {
            // 跳到指定Activity
            // This screen is exported, so it opens only a screen that other apps may open too.
            String className = intent.getStringExtra(KEY_CLASS_NAME);
            if (null != className && isExported(className)) {
                // The copy keeps every extra of the incoming intent, the class name included, and
                // is retargeted to the named activity in this package.
                Intent binderIntent = new Intent(intent);
                binderIntent.setClassName(this, intent.getStringExtra(KEY_CLASS_NAME));
                binderIntent.putExtra("back-to-note", false);
                startActivity(binderIntent);
                isHandleByNotificationBarIntent = true;
            } else if (intent.hasExtra(KEY_ACTION_TYPE) && intent.hasExtra(KEY_ACTION_DATA)) {
                // 跳到响应区域
                byte actionType = intent.getByteExtra(KEY_ACTION_TYPE, ActionType.NONE.getCode());
                String actionData = intent.getStringExtra(KEY_ACTION_DATA);
                ELog.d(TAG, "actionType = " + actionType + "  actionData = " + actionData);
                // Dispatches the in-app action with an empty second argument; the return value
                // stays false, so the caller can't tell that this branch ran.
                DispatchingController.forward(this, actionType, "", actionData);
            }
        }
        return isHandleByNotificationBarIntent;
    }

    private boolean isExported(String className) {
        try {
            // Asks the package manager about the named activity in this package. A class not
            // declared as an activity raises NameNotFoundException and counts as not exported.
            return getPackageManager().getActivityInfo(new ComponentName(this, className), 0).exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the image loader's cache as the main screen goes away, before the base class
        // tears down.
        RequestManager.clearCache();
        super.onDestroy();
    }

    /**
     * Returns 255 whatever fragment or distance is passed.
     */
    public int updateToolbarAlphaByDistance(Fragment fragment, int distance) {
        return 255;
    }

    public void recordToolBarAlpha(int position, int alpha) {

    }

    public MainFragment getMainFragment() {
        return mainFragment;
    }
}
