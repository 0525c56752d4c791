package com.taltevo.android.volley.vendor.storage;

/**
 * Where the server stored an uploaded file: the uri later commands refer to it by.
 */
public class UploadedUri {

    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
