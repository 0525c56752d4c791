/*
 * Carries the id of the enterprise whose purchase authority is to be checked.
 */
package com.taltevo.rest.videoconf;

public class VerifyPurchaseAuthorityCommand {

    private Long enterpriseId;

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}
