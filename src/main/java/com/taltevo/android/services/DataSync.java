/*
 * Handles each queued Intent on the IntentService worker thread, one after another. onHandleIntent
 * reads the type extra, and for either scene type syncScenes sends a list-scenes request through
 * executeRequest. It then blocks for up to 30 seconds on a RequestFuture waiting for the reply,
 * and only a reply with the success code is handed to SceneHelper.updateScenes. Errors and
 * timeouts are only logged, so the scene cache keeps whatever it held before.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.rest.ui.user.ListUserRelatedScenesRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.ui.user.ListUserRelatedScenesCommand;
import com.taltevo.rest.ui.user.ListUserRelatedScenesRestResponse;

import java.util.concurrent.TimeUnit;

/**
 * Background sync of cached server data, one type per start. Types 3 (the dashboard) and 4 (after joining
 * an enterprise) both refresh the user's scenes into the scene cache.
 */
public class DataSync extends IntentServiceBase {

    private static final String TAG = DataSync.class.getSimpleName();

    private static final String KEY_TYPE = "key_type";

    public static final int TYPE_SCENES = 3;
    public static final int TYPE_SCENES_AFTER_JOIN = 4;

    public DataSync() {
        super(TAG);
    }

    public static void startService(Context context, int type) {
        Intent intent = new Intent(context, DataSync.class);
        intent.putExtra(KEY_TYPE, type);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra reads as 0, which matches no case, so that Intent is ignored.
        switch (intent.getIntExtra(KEY_TYPE, 0)) {
            case TYPE_SCENES:
            case TYPE_SCENES_AFTER_JOIN:
                syncScenes();
                break;
            default:
                break;
        }
    }

    private void syncScenes() {
        ListUserRelatedScenesCommand cmd = new ListUserRelatedScenesCommand();
        cmd.setNamespaceId(1);
        RequestFuture<ListUserRelatedScenesRestResponse> future = RequestFuture.newFuture();
        // The same future serves as both the reply listener and the error listener, so future.get
        // below either returns the parsed reply or throws.
        executeRequest(new GsonRequest<>(new ListUserRelatedScenesRequest(this, cmd), future, future));
        try {
            // Blocking here is allowed because onHandleIntent runs off the main thread; a timeout
            // throws and lands in the catch below.
            ListUserRelatedScenesRestResponse response = future.get(30, TimeUnit.SECONDS);
            // The null check on the code comes before the == test because comparing a null Integer
            // with an int would unbox it and throw.
            if (response != null && response.getErrorCode() != null && response.getErrorCode() == RestConfigs.ERROR_CODE_SUCCESS) {
                SceneHelper.updateScenes(this, response.getResponse());
            }
        } catch (Exception e) {
            ELog.e(TAG, "scene sync failed: " + e);
        }
    }
}
