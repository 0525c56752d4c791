/*
 * Receives the end of an upload: the parsed reply on success, or a message on any failure.
 */
package com.taltevo.android.volley.vendor;

import com.taltevo.android.volley.vendor.response.UploadRestResponse;

public interface UploadRestCallback {

    void onUploadComplete(UploadRequest request, UploadRestResponse result);

    void onUploadFailed(UploadRequest request, String errorMessage);
}
