/*
 * Acts as both listeners of one request and blocks the caller of get until either listener fires
 * or the wait runs out; all three members share one monitor.
 */
package com.taltevo.android.volley.framwork.toolbox;

import com.android.volley.VolleyError;
import com.taltevo.android.volley.framwork.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Blocks a worker thread until the request it listens to delivers its reply or its error.
 */
public class RequestFuture<T> implements Response.Listener<T>, Response.ErrorListener {

    /**
     * Kept apart from mResult because a delivered reply may itself be null.
     */
    private boolean mResultReceived;
    private T mResult;
    private VolleyError mException;

    public static <T> RequestFuture<T> newFuture() {
        return new RequestFuture<>();
    }

    private RequestFuture() {
    }

    public synchronized T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(timeout, unit);
        // Rechecked after each wake, since wait can return early or spuriously; a timeout of 0
        // throws at once unless a result is already in.
        while (mException == null && !mResultReceived) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                throw new TimeoutException();
            }
            wait(left);
        }
        if (mException != null) {
            // An error outranks a reply if both arrived.
            throw new ExecutionException(mException);
        }
        return mResult;
    }

    @Override
    public synchronized void onResponse(T response) {
        mResultReceived = true;
        mResult = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        mException = error;
        notifyAll();
    }
}
