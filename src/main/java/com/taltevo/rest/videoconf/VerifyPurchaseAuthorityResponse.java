package com.taltevo.rest.videoconf;

/**
 * Whether the user may buy accounts for the enterprise, how many of its accounts are usable,
 * how many it has bought in all, and whether all of them are trial accounts.
 */
public class VerifyPurchaseAuthorityResponse {

    private boolean purchaseAuthority;
    private Integer enterpriseActiveAccountCount;
    private Integer enterpriseAccountCount;
    private boolean allTrial;

    public boolean isPurchaseAuthority() {
        return purchaseAuthority;
    }

    public Integer getEnterpriseActiveAccountCount() {
        return enterpriseActiveAccountCount;
    }

    public Integer getEnterpriseAccountCount() {
        return enterpriseAccountCount;
    }

    public boolean isAllTrial() {
        return allTrial;
    }
}
