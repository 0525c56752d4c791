/*
 * Sends a DeleteGroupByIdCommand to /group/deleteGroupById with a string reply and, in onSuccess,
 * removes that group from the local group cache.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.DeleteGroupByIdCommand;

public class DeleteGroupByIdRequest extends RestRequestBase {

    public DeleteGroupByIdRequest(Context context, DeleteGroupByIdCommand cmd) {
        super(context, cmd);
        setApi("/group/deleteGroupById");
        setResponseClazz(StringRestResponse.class);
    }

    @Override
    protected void onSuccess(RestResponseBase response) {
        // The id comes from the command, not from the string reply; the cache is changed only in
        // this success hook.
        GroupCacheSupport.delete(getContext(), ((DeleteGroupByIdCommand) getCommand()).getGroupId());
    }
}
