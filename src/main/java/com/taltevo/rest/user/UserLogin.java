package com.taltevo.rest.user;

/**
 * What a logon brings: the user, the session token and the user's info.
 */
public class UserLogin {

    private Long uid;
    private String loginToken;
    private UserInfo userInfo;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
