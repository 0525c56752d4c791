/*
 * Collects the current version, the locale and the realm through setters, so they can be sent
 * together as one request body.
 */
package com.taltevo.rest.version;

public class VersionRequestCommand {
    private VersionDTO currentVersion;
    private String locale;
    private String realm;

    public void setCurrentVersion(VersionDTO currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }
}
