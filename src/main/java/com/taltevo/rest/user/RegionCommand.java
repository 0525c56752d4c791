package com.taltevo.rest.user;

/**
 * The namespace and the region code (of the phone number) that the sign-up and logon commands carry.
 */
public class RegionCommand {

    private Integer namespaceId;
    private Integer regionCode;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Integer getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(Integer regionCode) {
        this.regionCode = regionCode;
    }
}
