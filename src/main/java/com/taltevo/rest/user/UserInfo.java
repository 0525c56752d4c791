/*
 * A user's profile as received, either alone through GetUserInfoRestResponse or inside a
 * UserLogin: id, account name, nickname, avatar link and status line.
 */
package com.taltevo.rest.user;

public class UserInfo {

    private Long id;
    private String accountName;
    /**
     * The value that the nickName of SetUserInfoCommand changes.
     */
    private String nickName;
    private String avatarUrl;
    private String statusLine;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getStatusLine() {
        return statusLine;
    }

    public void setStatusLine(String statusLine) {
        this.statusLine = statusLine;
    }
}
