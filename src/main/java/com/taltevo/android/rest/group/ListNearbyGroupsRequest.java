/*
 * Pairs a ListNearbyGroupBySceneCommand with the /ui/group/listNearbyGroupsByScene api and reads
 * the reply as a ListNearbyGroupsRestResponse; the api and command are scene-based even though the
 * class name is not.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.ListNearbyGroupsRestResponse;
import com.taltevo.rest.ui.group.ListNearbyGroupBySceneCommand;

public class ListNearbyGroupsRequest extends RestRequestBase {

    public ListNearbyGroupsRequest(Context context, ListNearbyGroupBySceneCommand cmd) {
        super(context, cmd);
        setApi("/ui/group/listNearbyGroupsByScene");
        setResponseClazz(ListNearbyGroupsRestResponse.class);
    }
}
