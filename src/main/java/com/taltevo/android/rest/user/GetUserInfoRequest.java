/*
 * Sends a GetUserInfoCommand to /user/getUserInfo and, in onSuccess, writes the returned user into
 * UserCacheSupport, which VmUserInfo reads back while the logged-in flag is set.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetUserInfoCommand;
import com.taltevo.rest.user.GetUserInfoRestResponse;

/**
 * Fetches the logged-on user's info into the user cache.
 */
public class GetUserInfoRequest extends RestRequestBase {

    public GetUserInfoRequest(Context context, GetUserInfoCommand cmd) {
        super(context, cmd);
        setApi("/user/getUserInfo");
        setResponseClazz(GetUserInfoRestResponse.class);
    }

    @Override
    protected void onSuccess(RestResponseBase response) {
        // The cache changes only on a successful reply; a failed call leaves the cached user as it
        // was.
        UserCacheSupport.update(getContext(), ((GetUserInfoRestResponse) response).getResponse());
    }
}
