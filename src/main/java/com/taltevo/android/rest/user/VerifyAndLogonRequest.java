package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.LogonRestResponse;
import com.taltevo.rest.user.VerifyAndLogonCommand;

/**
 * Finishes the sign-up and logs the new user on; the signed-up account becomes the last logon account.
 */
public class VerifyAndLogonRequest extends RestRequestBase {

    private String mAccount;

    public VerifyAndLogonRequest(Context context, VerifyAndLogonCommand cmd) {
        super(context, cmd);
        setApi("/user/verifyAndLogon");
        setResponseClazz(LogonRestResponse.class);
    }

    /**
     * The account being signed up. The password digest is not kept: the session token stands for it.
     */
    public void cache(String account, String passwordDigest) {
        mAccount = account;
    }

    @Override
    protected void onSuccess(RestResponseBase response) {
        LogonRequest.saveSession(getContext(), ((LogonRestResponse) response).getResponse(), mAccount,
                ((VerifyAndLogonCommand) getCommand()).getRegionCode());
    }
}
