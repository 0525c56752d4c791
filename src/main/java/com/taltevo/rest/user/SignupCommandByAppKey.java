/*
 * The sign-up token it yields is what ResendVerificationCodeCommand and VerifyAndLogonCommand
 * later carry as signupToken, within the inherited namespace and region.
 */
package com.taltevo.rest.user;

/**
 * Starts a sign-up: the server sends a verification code to userIdentifier and answers a sign-up token.
 */
public class SignupCommandByAppKey extends RegionCommand {

    /**
     * Has only a setter; the values it may take are not defined in this class.
     */
    private String type;
    private String userIdentifier;
    /**
     * An Integer flag rather than a boolean, so it can also be left null.
     */
    private Integer ifExistsThenOverride;
    private Long channel_id;

    public void setType(String type) {
        this.type = type;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public Integer getIfExistsThenOverride() {
        return ifExistsThenOverride;
    }

    public void setIfExistsThenOverride(Integer ifExistsThenOverride) {
        this.ifExistsThenOverride = ifExistsThenOverride;
    }

    public void setChannel_id(Long channel_id) {
        this.channel_id = channel_id;
    }
}
