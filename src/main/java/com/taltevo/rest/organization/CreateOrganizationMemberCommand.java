/*
 * Request bean for applying to an organization as its contact: the organization id plus the
 * contact's name and description. There is a getter and setter for each field.
 */
package com.taltevo.rest.organization;

/**
 * Applies to join an organization (enterprise) as its contact; the application waits for review.
 */
public class CreateOrganizationMemberCommand {

    /**
     * Boxed; null until set.
     */
    private Long organizationId;
    private String contactName;
    private String contactDescription;

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactDescription() {
        return contactDescription;
    }

    public void setContactDescription(String contactDescription) {
        this.contactDescription = contactDescription;
    }
}
