/*
 * Sends join-group requests on behalf of an activity and acts on their outcome. validate gates a
 * join on a positive group id and on AccessController's AUTH check. apply sends the request with
 * this handler as callback. On success it shows a toast and posts a
 * GroupSubscribeStatusChangedEvent marked joined for that group id. Errors and state changes are
 * ignored here.
 */
package com.taltevo.android.group;

import android.app.Activity;
import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.events.group.GroupSubscribeStatusChangedEvent;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.group.RequestToJoinRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

import org.greenrobot.eventbus.EventBus;

/**
 * Joins a group for the user of a list screen.
 */
public class GroupHandler implements RestCallback {

    /**
     * Used as the request's context, as the owner of the request in RestRequestManager and as the
     * toast context.
     */
    private Activity mActivity;

    public GroupHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * A visitor is sent to logon first; a group id must be known.
     */
    public boolean validate(Context context, long groupId) {
        // Because of &&, a non-positive id fails without calling AccessController.verify.
        return groupId > 0 && AccessController.verify(context, Access.AUTH);
    }

    /**
     * Sends the request to join the group.
     */
    public void apply(long groupId) {
        RequestToJoinGroupCommand cmd = new RequestToJoinGroupCommand();
        cmd.setGroupId(groupId);
        RequestToJoinRequest request = new RequestToJoinRequest(mActivity, cmd);
        request.setRestCallback(this);
        // The request is registered under the activity it was built with.
        RestRequestManager.addRequest(request.call(), mActivity);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ToastManager.showToastShort(mActivity, R.string.group_join_success);
        // The group id is read back from the request's command, so one handler can serve several
        // joins in flight.
        EventBus.getDefault().post(new GroupSubscribeStatusChangedEvent(
                ((RequestToJoinGroupCommand) request.getCommand()).getGroupId(), true));
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
