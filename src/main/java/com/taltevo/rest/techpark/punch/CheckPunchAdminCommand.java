/*
 * Names the organization to check; the answer comes back as the isAdminFlag of
 * CheckPunchAdminResponse.
 */
package com.taltevo.rest.techpark.punch;

public class CheckPunchAdminCommand {

    private Long organizationId;

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }
}
