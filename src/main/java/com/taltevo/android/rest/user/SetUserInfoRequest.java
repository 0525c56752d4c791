package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetUserInfoRestResponse;
import com.taltevo.rest.user.SetUserInfoCommand;

/**
 * Saves changes to the logged-on user's info; the user info the server answers goes into the user cache.
 */
public class SetUserInfoRequest extends RestRequestBase {

    public SetUserInfoRequest(Context context, SetUserInfoCommand cmd) {
        super(context, cmd);
        setApi("/user/setUserInfo");
        setResponseClazz(GetUserInfoRestResponse.class);
    }

    @Override
    protected void onSuccess(RestResponseBase response) {
        UserCacheSupport.update(getContext(), ((GetUserInfoRestResponse) response).getResponse());
    }
}
