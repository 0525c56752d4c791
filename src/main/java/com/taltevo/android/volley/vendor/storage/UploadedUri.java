package com.taltevo.android.volley.vendor.storage;

/**
 * Where the server stored an uploaded file: uri is what later commands refer to it by, url where it is read.
 */
public class UploadedUri {

    private String uri;
    private String url;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
