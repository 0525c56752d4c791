/*
 * Fetches the activity categories on the IntentService worker thread and stores them in
 * ActivityCategoryCache. startService marks the Intent with the sync action and a caller tag,
 * which is only logged. onHandleIntent builds the request, sends it through executeRequest and
 * then blocks for up to 30 seconds on the RequestFuture. The cache key comes from the request
 * object's getApiKey, so the request is kept in a local variable after it is sent.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.cache.ActivityCategoryCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.rest.activity.ListActivityCategoryRequest;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.activity.ListActivityCategoryRestResponse;
import com.taltevo.rest.ui.activity.ListActivityCategoryCommand;

import java.util.concurrent.TimeUnit;

/**
 * Background sync of the activity data, started when the logon screen opens: the top-level
 * activity categories are fetched into ActivityCategoryCache, under the same key the activities
 * tab reads first, so the tab opens with them.
 */
public class SyncActivityService extends IntentServiceBase {

    private static final String TAG = SyncActivityService.class.getName();

    private static final String KEY_TAG = "key_tag";

    public SyncActivityService() {
        super(TAG);
    }

    public static void startService(Context context, String tag) {
        Intent intent = new Intent(context, SyncActivityService.class);
        intent.setAction(EHAction.EH_LOCAL_ACTION_SYNC_ACTIVITY);
        intent.putExtra(KEY_TAG, tag);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ELog.d(TAG, "sync activity categories, from " + intent.getStringExtra(KEY_TAG));
        ListActivityCategoryCommand cmd = new ListActivityCategoryCommand();
        cmd.setNamespaceId(1);
        ListActivityCategoryRequest request = new ListActivityCategoryRequest(this, cmd);
        RequestFuture<ListActivityCategoryRestResponse> future = RequestFuture.newFuture();
        executeRequest(new GsonRequest<>(request, future, future));
        try {
            ListActivityCategoryRestResponse response = future.get(30, TimeUnit.SECONDS);
            // Only a reply with code 200 replaces the cached list.
            if (null != response && response.getErrorCode().intValue() == RestConfigs.ERROR_CODE_SUCCESS) {
                // A successful reply without a body passes null to the cache for this key instead
                // of skipping the update.
                ActivityCategoryCache.update(this, request.getApiKey(), null == response.getResponse()
                        ? null : response.getResponse().getActivityCategoryList());
            }
        } catch (Exception e) {
            // Timeouts, interruptions and request errors only print a stack trace, and the cache
            // is left as it was.
            e.printStackTrace();
        }
    }
}
