/*
 * Logs on with an account and password, adding the device to the namespace and region code
 * inherited from RegionCommand; the reply is a LogonRestResponse.
 */
package com.taltevo.rest.user;

/**
 * Logon with account and password; password is its SHA-256 digest.
 */
public class LogonCommand extends RegionCommand {

    /**
     * May be a phone number, read together with the inherited regionCode.
     */
    private String userIdentifier;
    private String password;
    private String deviceIdentifier;

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }
}
