/*
 * Names the namespace whose agreement links are asked for; write-only.
 */
package com.taltevo.rest.service_agreement;

public class ServiceAgreementCommand {

    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
