/*
 * Holds the info URL and the download URL strings of a version reply, readable through getters
 * only.
 */
package com.taltevo.rest.version;

public class VersionUrlResponse {
    private String infoUrl;
    private String downloadUrl;

    public String getInfoUrl() {
        return infoUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
