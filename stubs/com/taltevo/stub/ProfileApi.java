// Part of the stand-in for the app's REST server (stubs/): changes to the logged-on user's info (the nick name
// asked for at start-up); the users themselves are UserApi's.
package com.taltevo.stub;

import com.taltevo.rest.user.SetUserInfoCommand;

public class ProfileApi {

    private final Backend mBackend;

    public ProfileApi(Backend b) {
        mBackend = b;
        b.handle("/user/setUserInfo", this::setUserInfo);
    }

    private Object setUserInfo(Call call) throws ApiError {
        long uid = call.uid();
        SetUserInfoCommand cmd = call.body(SetUserInfoCommand.class);
        String nickName = cmd.getNickName() == null ? "" : cmd.getNickName().trim();
        if (nickName.isEmpty()) {
            throw new ApiError(UserApi.ERROR_BAD_ARGUMENT, "请输入昵称");
        }
        return mBackend.module(UserApi.class).setNickName(uid, nickName);
    }
}
