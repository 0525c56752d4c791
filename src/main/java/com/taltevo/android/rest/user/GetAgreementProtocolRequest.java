/*
 * Keeps the response body from a successful /user/getAgreementProtocol call and hands back either
 * that body or the single URL chosen by the protocol key. The static getProtocolUrl does the
 * choosing and also works on any stored response, with no request involved.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.service_agreement.GetProtocolUrlResponse;
import com.taltevo.rest.service_agreement.GetProtocolUrlRestResponse;
import com.taltevo.rest.service_agreement.ServiceAgreementCommand;

/**
 * Fetches the agreement URLs and resolves the one for the protocol key it was made with (the href of the
 * agreement link: "service" or "privacy").
 */
public class GetAgreementProtocolRequest extends RestRequestBase {

    public static final String PROTOCOL_SERVICE = "service";
    public static final String PROTOCOL_PRIVACY = "privacy";

    private final String mProtocol;
    /**
     * Null until onSuccess runs, so getUrl returns null before a successful reply.
     */
    private GetProtocolUrlResponse mProtocolUrlResponse;

    public GetAgreementProtocolRequest(Context context, ServiceAgreementCommand cmd, String protocol) {
        super(context, cmd);
        mProtocol = protocol;
        setApi("/user/getAgreementProtocol");
        setResponseClazz(GetProtocolUrlRestResponse.class);
    }

    @Override
    protected void onSuccess(RestResponseBase response) {
        mProtocolUrlResponse = ((GetProtocolUrlRestResponse) response).getResponse();
    }

    public GetProtocolUrlResponse getProtocolUrlResponse() {
        return mProtocolUrlResponse;
    }

    public String getUrl() {
        return getProtocolUrl(mProtocolUrlResponse, mProtocol);
    }

    /**
     * Matches the key exactly: "service" gives the service agreement URL, "privacy" gives the
     * privacy statement URL, and anything else, including null or "Service", gives null.
     */
    public static String getProtocolUrl(GetProtocolUrlResponse response, String protocol) {
        if (response == null) {
            return null;
        }
        if (PROTOCOL_SERVICE.equals(protocol)) {
            return response.getServiceAgreementUrl();
        }
        if (PROTOCOL_PRIVACY.equals(protocol)) {
            return response.getPrivacyStatementUrl();
        }
        return null;
    }
}
