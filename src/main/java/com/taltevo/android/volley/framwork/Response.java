package com.taltevo.android.volley.framwork;

/**
 * The listeners a request delivers to.
 */
public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener extends com.android.volley.Response.ErrorListener {
    }
}
