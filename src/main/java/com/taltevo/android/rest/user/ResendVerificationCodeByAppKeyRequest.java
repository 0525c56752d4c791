/*
 * Asks the server to send the verification code again by posting the command to
 * "/user/resendVerificationCodeByAppKey"; it sets no response class.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.ResendVerificationCodeCommand;

public class ResendVerificationCodeByAppKeyRequest extends RestRequestBase {

    public ResendVerificationCodeByAppKeyRequest(Context context, ResendVerificationCodeCommand cmd) {
        super(context, cmd);
        setApi("/user/resendVerificationCodeByAppKey");
    }
}
