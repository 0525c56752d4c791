/*
 * Holds the common envelope of a REST reply: a version string plus an error block of scope,
 * numeric code, description and details, each with a plain getter and setter. errorCode reads 0
 * and the string fields read null until a setter runs.
 */
package com.taltevo.android;

public class GsonFormatRestResponseBase {
    private String version;
    private String errorScope;
    private int errorCode;
    private String errorDescription;
    private String errorDetails;

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getErrorScope() {
        return this.errorScope;
    }

    public void setErrorScope(String errorScope) {
        this.errorScope = errorScope;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDescription() {
        return this.errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorDetails() {
        return this.errorDetails;
    }

    public void setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
    }
}
