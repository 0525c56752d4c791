/*
 * Carries one status code: 0 matches ExceptionStatus.NORMAL and 1 ExceptionStatus.EXCEPTION; null
 * when unset.
 */
package com.taltevo.rest.techpark.punch;

/**
 * exceptionCode is an ExceptionStatus code.
 */
public class GetPunchNewExceptionCommandResponse {

    private Byte exceptionCode;

    public Byte getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(Byte exceptionCode) {
        this.exceptionCode = exceptionCode;
    }
}
