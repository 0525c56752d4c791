/*
 * Asks for the sign-up code again, naming the sign-up by the token that SignupCommandByAppKey's
 * reply gives.
 */
package com.taltevo.rest.user;

public class ResendVerificationCodeCommand extends RegionCommand {

    private String signupToken;

    public String getSignupToken() {
        return signupToken;
    }

    public void setSignupToken(String signupToken) {
        this.signupToken = signupToken;
    }
}
