/*
 * Holds what a REST call needs and turns Volley's queue events and replies into a sequence of
 * states plus complete or error callbacks. call() wraps this object in a GsonRequest whose
 * listeners check errorCode, run onSuccess, move the state and tell the callback. A failed or
 * unsuccessful reply becomes an error that the callback may handle, or that is otherwise shown as
 * a toast. DONE and QUIT are final, so later events are dropped.
 */
package com.taltevo.android.volley.vendor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.taltevo.android.R;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.framwork.Response;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;

/**
 * The base of every REST request: api path, command and response class. call() builds the Volley request
 * once; its states and reply reach the RestCallback on the main thread, the state change first.
 */
public abstract class RestRequestBase {

    /**
     * IDEL when queued, RUNNING when sent, then DONE (errorCode 200) or QUIT (any error, or cancelled).
     */
    public enum RestState {
        IDEL, RUNNING, DONE, QUIT
    }

    /**
     * Carries state changes raised off the main thread onto it.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final Object mCommand;
    private String mApi;
    /**
     * Set to the base class by default, so a subclass that sets none still gets errorCode and
     * errorDescription parsed.
     */
    private Class<? extends RestResponseBase> mResponseClazz = RestResponseBase.class;
    private int mId;
    private RestCallback mRestCallback;
    /**
     * Null until the first state arrives.
     */
    private RestState mState;
    private GsonRequest<RestResponseBase> mRequest;

    public RestRequestBase(Context context, Object command) {
        mContext = context;
        mCommand = command;
    }

    public void setApi(String api) {
        mApi = api;
    }

    public String getApi() {
        return mApi;
    }

    public void setResponseClazz(Class<? extends RestResponseBase> responseClazz) {
        mResponseClazz = responseClazz;
    }

    public Class<? extends RestResponseBase> getResponseClazz() {
        return mResponseClazz;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setRestCallback(RestCallback callback) {
        mRestCallback = callback;
    }

    public Object getCommand() {
        return mCommand;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The same for any request with this api and an equal command.
     */
    public String getApiKey() {
        // The command's JSON follows the api path directly, so two commands that serialize alike
        // share one key.
        return mApi + GsonHelper.toJson(mCommand);
    }

    public RestState getState() {
        return mState;
    }

    /**
     * Builds the request to hand to the queue; later calls return the same one.
     */
    public Request call() {
        // Later calls return this same request, so the listeners and the state belong to one
        // Volley request per object.
        if (mRequest == null) {
            mRequest = new GsonRequest<RestResponseBase>(this, new Response.Listener<RestResponseBase>() {
                @Override
                public void onResponse(RestResponseBase response) {
                    // A null reply has no code and goes down the error path with the client error
                    // code.
                    Integer code = response == null ? null : response.getErrorCode();
                    if (code != null && code.intValue() == RestConfigs.ERROR_CODE_SUCCESS) {
                        // onSuccess runs before the state turns DONE and before onRestComplete, so
                        // the callback sees whatever it stored.
                        onSuccess(response);
                        changeState(RestState.DONE);
                        if (mRestCallback != null) {
                            mRestCallback.onRestComplete(RestRequestBase.this, response);
                        }
                    } else {
                        // The state turns QUIT before onRestError, so the callback already sees
                        // the request as finished.
                        changeState(RestState.QUIT);
                        error(code == null ? RestConfigs.ERROR_CODE_CLIENT : code.intValue(),
                                response == null ? null : response.getErrorDescription());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    changeState(RestState.QUIT);
                    // An HTTP status, for example 500, is passed as the code when the server
                    // answered; otherwise the client error code is passed.
                    int code = error.networkResponse != null ? error.networkResponse.statusCode
                            : RestConfigs.ERROR_CODE_CLIENT;
                    error(code, mContext.getString(R.string.rest_network_error));
                }
            }) {
                @Override
                public void onRequestEvent(int event) {
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        // Queue events arrive on the thread that raised them, so they go through
                        // postState.
                        postState(RestState.IDEL);
                    } else if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_STARTED) {
                        postState(RestState.RUNNING);
                    }
                }

                @Override
                public void cancel() {
                    super.cancel();
                    // A QUIT after cancel is dropped when the request had already reached DONE or
                    // QUIT.
                    postState(RestState.QUIT);
                }
            };
        }
        return mRequest;
    }

    /**
     * Runs on the main thread when the reply has errorCode 200, before the callback hears of it.
     * Requests that store what the reply brings do it here.
     */
    protected void onSuccess(RestResponseBase response) {
    }

    private void error(int code, String desc) {
        // An absent or empty description becomes the generic request-failed text.
        if (desc == null || desc.length() == 0) {
            desc = mContext.getString(R.string.rest_request_failed);
        }
        // The toast appears only when no callback is set or onRestError returns false.
        boolean handled = mRestCallback != null && mRestCallback.onRestError(this, code, desc);
        if (!handled) {
            ToastManager.show(mContext, desc);
        }
    }

    private void postState(final RestState state) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            changeState(state);
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    changeState(state);
                }
            });
        }
    }

    private void changeState(RestState state) {
        // A RUNNING posted from a worker thread that lands after DONE is discarded here, which
        // keeps the end state.
        if (mState == RestState.DONE || mState == RestState.QUIT) {
            return;
        }
        mState = state;
        if (mRestCallback != null) {
            mRestCallback.onRestStateChanged(this, state);
        }
    }
}
