/*
 * Checks the server for a newer app build in two requests and, when one exists, shows an update
 * dialog. checkUp starts a checker, getUpgradeInfo sends the running version, and onRestComplete
 * routes each reply by request id. The first reply goes to update, which records the force flag
 * and, if an upgrade is available, requests URLs for the target version. The second reply opens
 * VersionUpdateDialog and saves the check time. mSilent, set in start, controls the toasts.
 */
package com.taltevo.android.app.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.version.GetUpgradeInfoRequest;
import com.taltevo.android.rest.version.GetVersionUrlsRequest;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.version.GetUpgradeInfoRestResponse;
import com.taltevo.rest.version.GetVersionUrlsRestResponse;
import com.taltevo.rest.version.UpgradeInfoResponse;
import com.taltevo.rest.version.VersionDTO;
import com.taltevo.rest.version.VersionRequestCommand;
import com.taltevo.rest.version.VersionUrlResponse;

import org.greenrobot.eventbus.EventBus;

public class VersionChecker implements 
        VersionUpdateDialog.VersionUpdate, Constant, RestCallback {
    /**
     * Ids set on each outgoing request; onRestComplete and onRestError switch on them to tell the
     * two replies apart.
     */
    public static final int			REST_UPGRADE_INFO = 1;
    public static final int         REST_VERSION_URLS = 2;
    private static final String     SHARED_KEY        = "last-time-check-version";
    private static final String     TAG                      = VersionChecker.class.getSimpleName();
    
    private final Activity mActivity;
    /**
     * When true, the "no upgrade needed" and failure toasts are suppressed, but a dialog is still
     * shown when an upgrade exists.
     */
    private boolean mSilent = false;
    
    /**
     * Set from the first reply before the URLs request is sent, so it holds the right value when
     * the second reply builds the dialog.
     */
    private boolean mForced = false;
    
    public VersionChecker (Activity activity) {
        mActivity = activity;
    }
    
    public static void checkUp(Activity activity, boolean silent) {
        new VersionChecker (activity).start(silent);
    }
    
    private void saveTime(){
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("taltevo_education", 
                Context.MODE_PRIVATE).edit();
        editor.putLong(SHARED_KEY, System.currentTimeMillis());
        editor.commit();
    }
    
    private void start (boolean silent){
        mSilent = silent;
        getUpgradeInfo();
    }
    private void update(final VersionDTO target, byte forceFlag){
        // StaticUtils decides from the server's target version; true starts the second request,
        // and false shows a toast unless the check is silent.
        boolean updateAvailable = StaticUtils
                .hasUpgradle(target);
        // Only a flag of exactly 1 forces the update; 0 or any other byte gives an optional
        // dialog.
        mForced = forceFlag == 1;
        if ( updateAvailable ) 
            loadVersionUrls(target);
        else if ( ! mSilent )
            ToastManager.showToastShort(mActivity,
                    R.string.version_upgrade_noneed);
    }
    // Opens the download link in a viewer; when asked, also signs out and closes the activity.
    @Override
    public void updateNow (boolean exitApp, String downloadUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(downloadUrl));
        mActivity.startActivity(intent);
        if(!exitApp){
            return;
        }
        EventBus.getDefault().post(new AuthChangedEvent(AuthorizationState.EXIT.code));
        mActivity.finish();
    }
    private void getUpgradeInfo(){
        VersionDTO currentVersion = new VersionDTO();
        currentVersion.setMajor(StaticUtils.getMajor());
        currentVersion.setMinor(StaticUtils.getMinor());
        currentVersion.setRevision(StaticUtils.getRevision());
        
        VersionRequestCommand cmd = new VersionRequestCommand();
        cmd.setCurrentVersion(currentVersion);
        cmd.setLocale("zh_CN");
        cmd.setRealm("Android_Videoconf");
        
        GetUpgradeInfoRequest request = new GetUpgradeInfoRequest(mActivity, cmd);
        request.setId(REST_UPGRADE_INFO);
        request.setRestCallback(this);
        // The request is tagged with its class's simple name; its reply comes back through
        // onRestComplete or onRestError on this object.
        RestRequestManager.addRequest(request.call(), request.getClass().getSimpleName());
    }

    private void loadVersionUrls (VersionDTO targetVersion) {
        // With no target version, no request is sent and nothing is shown.
        if ( targetVersion == null )
            return ;
        VersionRequestCommand cmd = new VersionRequestCommand();
        // Here currentVersion carries the target build, not the running one, so the returned URLs
        // are for the version to install.
        cmd.setCurrentVersion(targetVersion);
        cmd.setLocale("zh_CN");
        cmd.setRealm("Android_Videoconf");
        GetVersionUrlsRequest request = new GetVersionUrlsRequest(mActivity, cmd);
        request.setId(REST_VERSION_URLS);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), request.getClass().getSimpleName());
    }

    @Override
    public boolean onRestComplete (RestRequestBase request, RestResponseBase response ) {
        switch ( request.getId() ){
            case REST_UPGRADE_INFO:
                GetUpgradeInfoRestResponse resp = (GetUpgradeInfoRestResponse) response;
                UpgradeInfoResponse versionResp = resp.getResponse();
                VersionDTO target = versionResp.getTargetVersion();
                byte forceFlag = versionResp.getForceFlag();
                update(target, forceFlag);
                
                break;
            case REST_VERSION_URLS:
                GetVersionUrlsRestResponse versionUrlsResp = (GetVersionUrlsRestResponse) response;
                VersionUrlResponse versionUrls = versionUrlsResp.getResponse();
                // A reply with no URL body shows nothing and leaves the saved check time
                // unchanged.
                if ( versionUrls == null )
                    return true;
                
                // The dialog is skipped if the activity is already finishing, but the check time
                // below is still saved.
                if ( mActivity != null && ! mActivity.isFinishing())
                    new VersionUpdateDialog(mActivity, mForced,
                            versionUrls.getInfoUrl(),
                            versionUrls.getDownloadUrl(), this).show();
                saveTime();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError (RestRequestBase request, int errorCode, String message) {
        switch ( request.getId() ){
            // Only upgrade-info errors give feedback; an error on the URLs request falls out of
            // the switch and shows nothing.
            case REST_UPGRADE_INFO:
                if(mSilent){
                    break;
                }
                // Error code 1 shows the same "no upgrade needed" text as a successful check
                // without a newer version; any other code shows the failure text.
                if (errorCode == 1) {
                    ToastManager.showToastShort(mActivity,
                            R.string.version_upgrade_noneed );
                } else
                    ToastManager.showToastShort(mActivity,
                        R.string.version_upgrade_fail );
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged (RestRequestBase request, RestRequestBase.RestState state) {
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
