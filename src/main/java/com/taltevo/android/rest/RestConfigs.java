package com.taltevo.android.rest;

import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.rest.user.LogonByTokenRequest;
import com.taltevo.android.rest.user.LogonRequest;
import com.taltevo.android.rest.user.ResendVerificationCodeByAppKeyRequest;
import com.taltevo.android.rest.user.SignUpByAppKeyRequest;
import com.taltevo.android.rest.user.VerifyAndLogonRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.user.GetUserInfoCommand;
import com.taltevo.rest.user.LogonByTokenCommand;
import com.taltevo.rest.user.LogonCommand;
import com.taltevo.rest.user.ResendVerificationCodeCommand;
import com.taltevo.rest.user.SignupCommandByAppKey;
import com.taltevo.rest.user.VerifyAndLogonCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * The REST protocol settings: the server address, headers, reply codes, and the api of each command that is
 * sent without its own request class.
 */
public class RestConfigs {

    public static final String PREF_KEY_SERVER = "developer_options_server";
    public static final String HEADER_TOKEN = "X-Token";
    public static final String HEADER_DEVICE_ID = "X-Device-Id";

    public static final int ERROR_CODE_SUCCESS = 200;
    /** The server no longer knows the session token. */
    public static final int ERROR_CODE_TOKEN_INVALID = 401;
    /** The session was taken over by a logon elsewhere. */
    public static final int ERROR_CODE_KICK_OFF = 403;
    /** No reply could be read. */
    public static final int ERROR_CODE_CLIENT = -1;

    /** The request class that sends each command; each has a (Context, command) constructor. */
    private static final Map<Class<?>, Class<? extends RestRequestBase>> sRequests = new HashMap<>();

    static {
        sRequests.put(LogonCommand.class, LogonRequest.class);
        sRequests.put(LogonByTokenCommand.class, LogonByTokenRequest.class);
        sRequests.put(SignupCommandByAppKey.class, SignUpByAppKeyRequest.class);
        sRequests.put(ResendVerificationCodeCommand.class, ResendVerificationCodeByAppKeyRequest.class);
        sRequests.put(VerifyAndLogonCommand.class, VerifyAndLogonRequest.class);
        sRequests.put(GetUserInfoCommand.class, GetUserInfoRequest.class);
    }

    public static String getServer(Context context) {
        return LocalPreferences.getString(context, PREF_KEY_SERVER, context.getString(R.string.server_address));
    }

    /**
     * Sends a command through the request class registered for it, with the callback and id, under the tag.
     */
    public static void executeCommand(Context context, Object command, RestCallback callback, int id, Object tag) {
        Class<? extends RestRequestBase> clazz = sRequests.get(command.getClass());
        if (clazz == null) {
            throw new IllegalArgumentException("no request for " + command.getClass().getName());
        }
        RestRequestBase request;
        try {
            request = clazz.getConstructor(Context.class, command.getClass()).newInstance(context, command);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        request.setId(id);
        request.setRestCallback(callback);
        RestRequestManager.addRequest(request.call(), tag);
    }
}
