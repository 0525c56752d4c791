/*
 * Wraps a VerifyPurchaseAuthorityResponse, with its authority flag and account counts, in the
 * common REST reply base.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

public class VerifyPurchaseAuthorityRestResponse extends RestResponseBase {

    private VerifyPurchaseAuthorityResponse response;

    public VerifyPurchaseAuthorityResponse getResponse() {
        return response;
    }
}
