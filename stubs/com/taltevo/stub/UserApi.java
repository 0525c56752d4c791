// Part of the stand-in for the app's REST server (stubs/): users, sign-up by SMS code, logon and sessions,
// the agreement URLs and the user's info.
package com.taltevo.stub;

import com.google.gson.reflect.TypeToken;
import com.taltevo.rest.service_agreement.GetProtocolUrlResponse;
import com.taltevo.rest.user.GetUserInfoCommand;
import com.taltevo.rest.user.LogonByTokenCommand;
import com.taltevo.rest.user.LogonCommand;
import com.taltevo.rest.user.ResendVerificationCodeCommand;
import com.taltevo.rest.user.SignupCommandByAppKey;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.user.UserLogin;
import com.taltevo.rest.user.VerifyAndLogonCommand;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UserApi {

    public static final int ERROR_WRONG_ACCOUNT_OR_PASSWORD = 10001;
    public static final int ERROR_LOGON_TOKEN_INVALID = 10002;
    public static final int ERROR_WRONG_CODE = 10003;
    public static final int ERROR_ALREADY_SIGNED_UP = 10004;
    public static final int ERROR_SIGNUP_TOKEN_INVALID = 10005;
    public static final int ERROR_BAD_ARGUMENT = 10006;

    private static final int DEFAULT_REGION_CODE = 86;

    static class User {
        long id;
        int regionCode;
        String phone;
        String passwordDigest;
        String nickName;
        String avatarUrl;
        String statusLine;
    }

    static class SignUp {
        int regionCode;
        String phone;
        String code;
    }

    static class Agreement {
        String path;
        String title;
        String text;
    }

    private final Backend mBackend;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<Long, User> mUsers = new HashMap<>();
    private final Map<String, SignUp> mSignUps = new HashMap<>();
    private final Map<String, String> mLastCodes = new HashMap<>();
    private final Map<String, String> mAgreementUrls = new HashMap<>();
    private long mNextUid = 10001;

    public UserApi(Backend b) {
        mBackend = b;
        Map<String, Map<String, Agreement>> seed = Backend.seed("user",
                new TypeToken<Map<String, Map<String, Agreement>>>() {
                }.getType());
        Map<String, Agreement> agreements = seed.get("agreements");
        for (Map.Entry<String, Agreement> e : agreements.entrySet()) {
            Agreement a = e.getValue();
            String html = "<html><head><meta charset=\"utf-8\"><title>" + a.title + "</title></head><body><h1>"
                    + a.title + "</h1><p>" + a.text + "</p></body></html>";
            b.serve(a.path, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            mAgreementUrls.put(e.getKey(), b.url() + a.path);
        }

        b.handle("/user/signupByAppKey", this::signUp);
        b.handle("/user/resendVerificationCodeByAppKey", this::resend);
        b.handle("/user/verifyAndLogon", this::verifyAndLogon);
        b.handle("/user/logon", this::logon);
        b.handle("/user/logonByToken", this::logonByToken);
        b.handle("/user/logoff", this::logoff);
        b.handle("/user/getAgreementProtocol", this::agreementUrls);
        b.handle("/user/getUserInfo", this::userInfo);
    }

    /** Creates a user with this phone (region 86), password and nick name; returns the uid. */
    public synchronized long createUser(String phone, String password, String nickName) {
        User u = newUser(DEFAULT_REGION_CODE, phone, digest(password));
        u.nickName = nickName;
        return u.id;
    }

    /** The last verification code "sent" to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return mLastCodes.get(phone);
    }

    /** The uid signed up with this phone, or null. */
    public synchronized Long uidOf(String phone) {
        User u = find(DEFAULT_REGION_CODE, phone);
        return u == null ? null : u.id;
    }

    /** Sets the user's nick name; returns the user's info. */
    public synchronized UserInfo setNickName(long uid, String nickName) {
        User u = mUsers.get(uid);
        u.nickName = nickName;
        return info(u);
    }

    public synchronized UserInfo userInfo(long uid) {
        User u = mUsers.get(uid);
        return u == null ? null : info(u);
    }

    private synchronized Object signUp(Call call) throws ApiError {
        SignupCommandByAppKey cmd = call.body(SignupCommandByAppKey.class);
        if (cmd.getUserIdentifier() == null || cmd.getUserIdentifier().isEmpty()) {
            throw new ApiError(ERROR_BAD_ARGUMENT, "请输入手机号");
        }
        int region = region(cmd.getRegionCode());
        boolean override = cmd.getIfExistsThenOverride() != null && cmd.getIfExistsThenOverride() != 0;
        if (!override && find(region, cmd.getUserIdentifier()) != null) {
            throw new ApiError(ERROR_ALREADY_SIGNED_UP, "该手机号已注册，请直接登录");
        }
        SignUp s = new SignUp();
        s.regionCode = region;
        s.phone = cmd.getUserIdentifier();
        String signupToken = UUID.randomUUID().toString().replace("-", "");
        mSignUps.put(signupToken, s);
        sendCode(s);
        return signupToken;
    }

    private synchronized Object resend(Call call) throws ApiError {
        ResendVerificationCodeCommand cmd = call.body(ResendVerificationCodeCommand.class);
        SignUp s = mSignUps.get(cmd.getSignupToken());
        if (s == null) {
            throw new ApiError(ERROR_SIGNUP_TOKEN_INVALID, "请先获取验证码");
        }
        sendCode(s);
        return null;
    }

    private synchronized Object verifyAndLogon(Call call) throws ApiError {
        VerifyAndLogonCommand cmd = call.body(VerifyAndLogonCommand.class);
        SignUp s = mSignUps.get(cmd.getSignupToken());
        if (s == null) {
            throw new ApiError(ERROR_SIGNUP_TOKEN_INVALID, "请先获取验证码");
        }
        if (cmd.getVerificationCode() == null || !cmd.getVerificationCode().equals(s.code)) {
            throw new ApiError(ERROR_WRONG_CODE, "验证码错误");
        }
        if (cmd.getInitialPassword() == null || cmd.getInitialPassword().isEmpty()) {
            throw new ApiError(ERROR_BAD_ARGUMENT, "请设置密码");
        }
        mSignUps.remove(cmd.getSignupToken());
        User u = find(s.regionCode, s.phone);
        if (u == null) {
            u = newUser(s.regionCode, s.phone, cmd.getInitialPassword());
        } else {
            u.passwordDigest = cmd.getInitialPassword();
        }
        return login(u);
    }

    private synchronized Object logon(Call call) throws ApiError {
        LogonCommand cmd = call.body(LogonCommand.class);
        User u = find(region(cmd.getRegionCode()), cmd.getUserIdentifier());
        if (u == null || !u.passwordDigest.equals(cmd.getPassword())) {
            throw new ApiError(ERROR_WRONG_ACCOUNT_OR_PASSWORD, "账号或密码错误");
        }
        return login(u);
    }

    private synchronized Object logonByToken(Call call) throws ApiError {
        LogonByTokenCommand cmd = call.body(LogonByTokenCommand.class);
        Long uid = mBackend.uidOf(cmd.getLoginToken());
        if (uid == null || !mUsers.containsKey(uid)) {
            throw new ApiError(ERROR_LOGON_TOKEN_INVALID, "登录已过期，请重新登录");
        }
        UserLogin login = new UserLogin();
        login.setUid(uid);
        login.setLoginToken(cmd.getLoginToken());
        login.setUserInfo(info(mUsers.get(uid)));
        return login;
    }

    private synchronized Object logoff(Call call) throws ApiError {
        call.uid();
        mBackend.endSession(call.token());
        return null;
    }

    private synchronized Object agreementUrls(Call call) {
        GetProtocolUrlResponse r = new GetProtocolUrlResponse();
        r.setServiceAgreementUrl(mAgreementUrls.get("service"));
        r.setPrivacyStatementUrl(mAgreementUrls.get("privacy"));
        return r;
    }

    private synchronized Object userInfo(Call call) throws ApiError {
        call.body(GetUserInfoCommand.class);
        return info(mUsers.get(call.uid()));
    }

    private UserLogin login(User u) {
        UserLogin login = new UserLogin();
        login.setUid(u.id);
        login.setLoginToken(mBackend.newSession(u.id));
        login.setUserInfo(info(u));
        return login;
    }

    private void sendCode(SignUp s) {
        s.code = String.format("%06d", mRandom.nextInt(1000000));
        mLastCodes.put(s.phone, s.code);
        System.out.println("[stub SMS] to +" + s.regionCode + " " + s.phone + ": verification code " + s.code);
    }

    private User newUser(int region, String phone, String passwordDigest) {
        User u = new User();
        u.id = mNextUid++;
        u.regionCode = region;
        u.phone = phone;
        u.passwordDigest = passwordDigest;
        mUsers.put(u.id, u);
        return u;
    }

    private User find(int region, String phone) {
        for (User u : mUsers.values()) {
            if (u.regionCode == region && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static UserInfo info(User u) {
        UserInfo info = new UserInfo();
        info.setId(u.id);
        info.setAccountName(u.phone);
        info.setNickName(u.nickName);
        info.setAvatarUrl(u.avatarUrl);
        info.setStatusLine(u.statusLine);
        return info;
    }

    private static int region(Integer regionCode) {
        return regionCode == null ? DEFAULT_REGION_CODE : regionCode;
    }

    static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
