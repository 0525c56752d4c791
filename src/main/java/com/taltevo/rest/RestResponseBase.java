/*
 * Base of the reply envelopes; each subclass adds a typed response field beside these error
 * fields.
 */
package com.taltevo.rest;

/**
 * The reply envelope; errorCode 200 means success.
 */
public class RestResponseBase {
    /**
     * Boxed, so it is null when the reply has no code, and unboxing it then throws.
     */
    private Integer errorCode;
    private String errorDescription;

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
