package com.taltevo.rest.videoconf;

/**
 * Asks for the video-conference account a user holds in an enterprise.
 */
public class VerifyVideoConfAccountCommand {

    private Long userId;
    private Long enterpriseId;

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}
