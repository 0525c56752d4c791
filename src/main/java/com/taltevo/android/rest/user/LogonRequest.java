/*
 * Sends the logon command to "/user/logon" and, once the server answers, stores the session the
 * answer carries. The stored session is the token, uid, process session id, cached user info and
 * logged-in flag, plus the account and region taken from the command. saveSession is static and
 * package-visible so that VerifyAndLogonRequest can store its own logon answer the same way.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.LogonCommand;
import com.taltevo.rest.user.LogonRestResponse;
import com.taltevo.rest.user.UserLogin;

public class LogonRequest extends RestRequestBase {

    /**
     * Preference keys for the account and region of the last logon. saveSession writes them only
     * when it is given a value for them.
     */
    public static final String PREF_KEY_LAST_LOGON_ACCOUNT = "pref_key_last_logon_account";
    public static final String PREF_KEY_LAST_LOGON_ACCOUNT_REGION = "pref_key_last_logon_account_region";

    public LogonRequest(Context context, LogonCommand cmd) {
        super(context, cmd);
        setApi("/user/logon");
        setResponseClazz(LogonRestResponse.class);
    }

    @Override
    protected void onSuccess(RestResponseBase response) {
        // The cast holds because the constructor accepts only a LogonCommand and hands it to the
        // base request.
        LogonCommand cmd = (LogonCommand) getCommand();
        saveSession(getContext(), ((LogonRestResponse) response).getResponse(), cmd.getUserIdentifier(),
                cmd.getRegionCode());
    }

    /**
     * Stores the session a logon brings; the account and region, when given, become the last logon account.
     * The next start of MainActivity runs its start-up sync for this user, which also sets the current scene.
     */
    static void saveSession(Context context, UserLogin login, String account, Integer regionCode) {
        LocalPreferences.saveToken(context, login.getLoginToken());
        LocalPreferences.saveUid(context, login.getUid());
        // The same login token is both saved to the preferences and set as the process-wide
        // session id.
        StaticUtils.setSessionId(login.getLoginToken());
        // A null account or region leaves the value stored by an earlier logon in place, so it is
        // not cleared.
        if (account != null) {
            LocalPreferences.saveString(context, PREF_KEY_LAST_LOGON_ACCOUNT, account);
        }
        if (regionCode != null) {
            LocalPreferences.saveInt(context, PREF_KEY_LAST_LOGON_ACCOUNT_REGION, regionCode);
        }
        UserCacheSupport.update(context, login.getUserInfo());
        // The logged-in flag is written only after the token, uid and cached user info are stored.
        LocalPreferences.saveLoggedIn(context, true);
        LocalPreferences.saveBoolean(context, "pref_key_initial_sync_failed", true);
    }
}
