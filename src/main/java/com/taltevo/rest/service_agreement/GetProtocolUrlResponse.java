/*
 * Holds the link to the service agreement and the link to the privacy statement, each a plain
 * string that stays null until set.
 */
package com.taltevo.rest.service_agreement;

public class GetProtocolUrlResponse {

    private String serviceAgreementUrl;
    private String privacyStatementUrl;

    public String getServiceAgreementUrl() {
        return serviceAgreementUrl;
    }

    public void setServiceAgreementUrl(String serviceAgreementUrl) {
        this.serviceAgreementUrl = serviceAgreementUrl;
    }

    public String getPrivacyStatementUrl() {
        return privacyStatementUrl;
    }

    public void setPrivacyStatementUrl(String privacyStatementUrl) {
        this.privacyStatementUrl = privacyStatementUrl;
    }
}
