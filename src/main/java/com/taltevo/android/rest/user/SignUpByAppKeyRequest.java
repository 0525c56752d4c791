/*
 * Posts the app-key sign-up command to "/user/signupByAppKey" and reads the server's answer as a
 * plain string response.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.SignupCommandByAppKey;

/**
 * Asks for a verification code; the sign-up token it answers is kept in the token slot.
 */
public class SignUpByAppKeyRequest extends RestRequestBase {

    public SignUpByAppKeyRequest(Context context, SignupCommandByAppKey cmd) {
        super(context, cmd);
        setApi("/user/signupByAppKey");
        // This must match the cast in onSuccess, which reads the answer as a StringRestResponse.
        setResponseClazz(StringRestResponse.class);
    }

    @Override
    protected void onSuccess(RestResponseBase response) {
        String token = ((StringRestResponse) response).getResponse();
        // A null answer is stored as an empty string. Every success therefore overwrites the token
        // slot and drops any token stored earlier.
        LocalPreferences.saveToken(getContext(), token == null ? "" : token);
    }
}
