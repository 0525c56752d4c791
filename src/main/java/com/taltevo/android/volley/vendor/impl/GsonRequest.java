/*
 * Supplies the HTTP parts of a RestRequestBase to Volley: the URL from server and api, the token
 * and device-id headers, the JSON body, the cache key, and the parsing of the reply into the
 * response class. RestRequestBase.call builds one with listeners that it owns. The token is fixed
 * when the object is built, while the device id is read for every header request.
 */
package com.taltevo.android.volley.vendor.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.framwork.Response;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the command of a RestRequestBase as JSON to the server and parses the reply into its response class.
 * Replies with any errorCode reach the listener; a "token invalid" or "kicked off" reply to a request sent
 * with a token also posts an AuthChangedEvent.
 */
public class GsonRequest<T> extends Request<T> {

    private final RestRequestBase mRestRequest;
    private final Response.Listener<T> mListener;
    private final String mToken;

    public GsonRequest(RestRequestBase restRequest, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // Every request is a POST to the server address plus the api path, such as the server plus
        // /techpark/punch/checkPunchAdmin.
        super(Method.POST, RestConfigs.getServer(restRequest.getContext()) + restRequest.getApi(), errorListener);
        mRestRequest = restRequest;
        mListener = listener;
        // A login or logout after this point does not change the token this request sends.
        mToken = LocalPreferences.getToken(restRequest.getContext());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        if (mToken != null && mToken.length() > 0) {
            headers.put(RestConfigs.HEADER_TOKEN, mToken);
        }
        // Read on each call, so a device id set before sending is included.
        if (VolleyTrigger.getDeviceId() != null) {
            headers.put(RestConfigs.HEADER_DEVICE_ID, VolleyTrigger.getDeviceId());
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Object command = mRestRequest.getCommand();
        // A null command still sends an empty JSON object.
        return (command == null ? "{}" : GsonHelper.toJson(command)).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getCacheKey() {
        // Replaces the URL as key, since the URL is the same for every command of one api.
        return mRestRequest.getApiKey();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, StandardCharsets.UTF_8);
            T result = (T) GsonHelper.fromJson(json, mRestRequest.getResponseClazz());
            // A body that Gson maps to null, such as an empty one, is a parse error rather than a
            // null success.
            if (result == null) {
                return com.android.volley.Response.error(new ParseError(response));
            }
            return com.android.volley.Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            return com.android.volley.Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Requests sent without a token never post the event, even when the code says the token is
        // invalid.
        if (response instanceof RestResponseBase && mToken != null && mToken.length() > 0) {
            RestResponseBase base = (RestResponseBase) response;
            Integer code = base.getErrorCode();
            if (code != null && code.intValue() == RestConfigs.ERROR_CODE_TOKEN_INVALID) {
                // The event is posted before the listener hears of the reply, which still goes on
                // to it.
                EventBus.getDefault().post(new AuthChangedEvent(AuthorizationState.INVALID.code,
                        base.getErrorDescription()));
            } else if (code != null && code.intValue() == RestConfigs.ERROR_CODE_KICK_OFF) {
                EventBus.getDefault().post(new AuthChangedEvent(AuthorizationState.KICK_OFF.code,
                        base.getErrorDescription()));
            }
        }
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
