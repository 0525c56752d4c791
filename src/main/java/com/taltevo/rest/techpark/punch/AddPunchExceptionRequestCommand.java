/*
 * Sends an attendance exception application: the enterprise, the day, the kind of exception and
 * the reason given.
 */
package com.taltevo.rest.techpark.punch;

/**
 * An exception application for one day ("yyyy-MM-dd") or part of it.
 */
public class AddPunchExceptionRequestCommand {

    private Long enterpriseId;
    /**
     * Held as text; this class checks no format, so a badly formed date is not caught here.
     */
    private String punchDate;
    /**
     * A nullable Byte code for the kind of exception; its values are defined outside this class.
     */
    private Byte exceptionRequestType;
    private String description;

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getPunchDate() {
        return punchDate;
    }

    public void setPunchDate(String punchDate) {
        this.punchDate = punchDate;
    }

    public Byte getExceptionRequestType() {
        return exceptionRequestType;
    }

    public void setExceptionRequestType(Byte exceptionRequestType) {
        this.exceptionRequestType = exceptionRequestType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
