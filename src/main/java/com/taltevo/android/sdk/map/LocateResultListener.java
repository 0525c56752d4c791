/*
 * Gets the single result of each MapHelper.locate call.
 */
package com.taltevo.android.sdk.map;

public interface LocateResultListener {
    void locateResult(LocationMsg locationMsg);
}
