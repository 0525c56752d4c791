package com.taltevo.rest.videoconf;

/**
 * Asks for the video-conference account a user holds in an enterprise.
 */
public class VerifyVideoConfAccountCommand {

    private Long userId;
    private Long enterpriseId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}
