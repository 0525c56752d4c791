/*
 * Names the namespace whose scenes of the user are listed.
 */
package com.taltevo.rest.ui.user;

public class ListUserRelatedScenesCommand {
    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
