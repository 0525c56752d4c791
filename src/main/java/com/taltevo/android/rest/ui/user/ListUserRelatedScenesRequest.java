/*
 * Pairs a ListUserRelatedScenesCommand with the /ui/user/listUserRelatedScenes api and reads the
 * reply as a ListUserRelatedScenesRestResponse, adding no handling of its own after success.
 */
package com.taltevo.android.rest.ui.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.ListUserRelatedScenesCommand;
import com.taltevo.rest.ui.user.ListUserRelatedScenesRestResponse;

/**
 * The logged-on user's scenes.
 */
public class ListUserRelatedScenesRequest extends RestRequestBase {

    public ListUserRelatedScenesRequest(Context context, ListUserRelatedScenesCommand cmd) {
        super(context, cmd);
        setApi("/ui/user/listUserRelatedScenes");
        setResponseClazz(ListUserRelatedScenesRestResponse.class);
    }
}
