package com.taltevo.android.volley.framwork;

/**
 * The app's request type: a Volley request with the app's own additions.
 */
public abstract class Request<T> extends com.android.volley.Request<T> {

    public Request(int method, String url, com.android.volley.Response.ErrorListener listener) {
        super(method, url, listener);
    }

    /**
     * A request that ignores history neither answers from nor stores into the reply cache.
     */
    public Request<T> setIgnoreHistory(boolean ignoreHistory) {
        setShouldCache(!ignoreHistory);
        return this;
    }

    /**
     * Called by the request queue for each of this request's RequestQueue.RequestEvent events, on the
     * thread that raises it.
     */
    public void onRequestEvent(int event) {
    }
}
