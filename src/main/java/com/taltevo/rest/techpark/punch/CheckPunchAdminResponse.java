package com.taltevo.rest.techpark.punch;

/**
 * isAdminFlag is 1 for an administrator of the organization, else 0.
 */
public class CheckPunchAdminResponse {

    private Byte isAdminFlag;

    public Byte getIsAdminFlag() {
        return isAdminFlag;
    }

    public void setIsAdminFlag(Byte isAdminFlag) {
        this.isAdminFlag = isAdminFlag;
    }
}
