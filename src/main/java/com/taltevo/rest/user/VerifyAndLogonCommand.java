/*
 * Carries the signupToken from SignupCommandByAppKey's reply, the code that sign-up sent and the
 * device, on top of the inherited namespace and region.
 */
package com.taltevo.rest.user;

/**
 * Finishes a sign-up with the code sent and the password digest, and logs the new user on.
 */
public class VerifyAndLogonCommand extends RegionCommand {

    private String signupToken;
    /**
     * Held as text, so leading zeros in a code such as "0123" are kept.
     */
    private String verificationCode;
    /**
     * A SHA-256 digest, as LogonCommand's password is, so later logons must send the same digest
     * of the same password.
     */
    private String initialPassword;
    private String deviceIdentifier;

    public String getSignupToken() {
        return signupToken;
    }

    public void setSignupToken(String signupToken) {
        this.signupToken = signupToken;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getInitialPassword() {
        return initialPassword;
    }

    public void setInitialPassword(String initialPassword) {
        this.initialPassword = initialPassword;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }
}
