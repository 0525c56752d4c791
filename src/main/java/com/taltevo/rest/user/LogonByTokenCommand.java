/*
 * Logs on with a login token, such as the loginToken of a UserLogin, within a namespace.
 */
package com.taltevo.rest.user;

public class LogonByTokenCommand {

    private String loginToken;
    private Integer namespaceId;

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
