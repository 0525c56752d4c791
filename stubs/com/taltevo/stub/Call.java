// Part of the stand-in for the app's REST server (stubs/): one request as a handler sees it.
package com.taltevo.stub;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Call {

    private static final Gson GSON = new Gson();

    private final Backend mBackend;
    private final byte[] mBody;
    private final String mToken;
    private final Map<String, String> mQuery;

    Call(Backend backend, byte[] body, String token, Map<String, String> query) {
        mBackend = backend;
        mBody = body;
        mToken = token;
        mQuery = query;
    }

    /** The command sent as JSON; an empty body reads as an empty command. */
    public <T> T body(Class<T> type) {
        String json = new String(mBody, StandardCharsets.UTF_8).trim();
        return GSON.fromJson(json.isEmpty() ? "{}" : json, type);
    }

    /** The raw body (uploads). */
    public byte[] bytes() {
        return mBody;
    }

    public String query(String name) {
        return mQuery.get(name);
    }

    public String token() {
        return mToken;
    }

    /** The logged-on user; "token invalid" when the token is unknown, "kicked off" when a later logon ended it. */
    public long uid() throws ApiError {
        Long uid = mBackend.uidOf(mToken);
        if (uid != null) {
            return uid;
        }
        if (mBackend.isKickedOff(mToken)) {
            throw new ApiError(ApiError.KICKED_OFF, "您的账号已在其他设备登录，请重新登录");
        }
        throw new ApiError(ApiError.TOKEN_INVALID, "登录已失效，请重新登录");
    }
}
