/*
 * Gates a feature on the Access values it is given. verify checks them in order and stops at the
 * first unmet one: AUTH needs the login flag in LocalPreferences and sends a visitor to logon, and
 * SERVICE needs a positive current community id from EntityHelper and shows a short toast
 * otherwise.
 */
package com.taltevo.android.access;

import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.user.account.LogonActivity;

public class AccessController {

    /**
     * True when every requirement holds. Otherwise the remedy for the first unmet one starts
     * (a visitor is sent to logon) and false is returned.
     */
    public static boolean verify(Context context, Access... accesses) {
        // A null array means no requirements, so access is granted.
        if (accesses == null) {
            return true;
        }
        for (Access access : accesses) {
            switch (access) {
                case AUTH:
                    if (!LocalPreferences.isLoggedIn(context)) {
                        LogonActivity.fromTourist(context);
                        return false;
                    }
                    break;
                case SERVICE:
                    Long communityId = EntityHelper.getCurrentCommunityId();
                    if (communityId == null || communityId <= 0) {
                        ToastManager.showToastShort(context, R.string.access_no_service);
                        return false;
                    }
                    break;
            }
        }
        return true;
    }
}
