/*
 * Names the namespace in which the user's info is asked for.
 */
package com.taltevo.rest.user;

public class GetUserInfoCommand {

    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
