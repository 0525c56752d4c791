/*
 * A community as the server describes it: id, name and a type code. Boxed fields stay null when
 * absent.
 */
package com.taltevo.rest.address;

public class CommunityDTO {

    private Long id;
    private String name;
    /** A CommunityType code. */
    private Byte communityType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Compare the result against CommunityType.COMMERCIAL.getCode(); it is null when the type is
     * missing, so check before unboxing.
     */
    public Byte getCommunityType() {
        return communityType;
    }

    public void setCommunityType(Byte communityType) {
        this.communityType = communityType;
    }
}
