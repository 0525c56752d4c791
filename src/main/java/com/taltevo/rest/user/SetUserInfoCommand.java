package com.taltevo.rest.user;

/**
 * Changes the logged-on user's info; fields left null stay as they are.
 */
public class SetUserInfoCommand {

    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
