package com.taltevo.android.volley.vendor;

import com.taltevo.rest.RestResponseBase;

public interface RestCallback {

    boolean onRestComplete(RestRequestBase request, RestResponseBase response);

    /**
     * @return true when handled; false lets the request layer show errDesc itself.
     */
    boolean onRestError(RestRequestBase request, int errCode, String errDesc);

    void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state);
}
