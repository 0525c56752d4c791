/*
 * Lazily builds one Volley RequestQueue, backed by a disk cache and HurlNetwork, and routes adding
 * and cancelling of requests through it by tag. getRequestQueue is synchronized, so concurrent
 * first calls create and start only one queue. The queue's event listener forwards each event to
 * requests of the app's own Request type.
 */
package com.taltevo.android.volley.vendor.impl;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.volley.framwork.Request;

import java.io.File;

/**
 * The one request queue of the app.
 */
public class RestRequestManager {

    private static RequestQueue sRequestQueue;

    public static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            // The cache lives in a "volley" folder under the app cache dir, so
            // TaltevoApp.getContext must be available before the first call.
            sRequestQueue = new RequestQueue(new DiskBasedCache(new File(TaltevoApp.getContext().getCacheDir(), "volley")),
                    new HurlNetwork());
            sRequestQueue.addRequestEventListener(new RequestQueue.RequestEventListener() {
                @Override
                public void onRequestEvent(com.android.volley.Request<?> request, int event) {
                    if (request instanceof Request) {
                        ((Request<?>) request).onRequestEvent(event);
                    }
                }
            });
            // Starts the dispatcher threads; added requests do not run until this has happened.
            sRequestQueue.start();
        }
        return sRequestQueue;
    }

    /**
     * Queues the request under the tag; a null request is ignored.
     */
    public static void addRequest(Request<?> request, Object tag) {
        if (request == null) {
            return;
        }
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    /**
     * Cancels every queued request with this tag; a null tag returns early and cancels nothing.
     */
    public static void cancelAll(Object tag) {
        if (tag == null) {
            return;
        }
        getRequestQueue().cancelAll(tag);
    }
}
