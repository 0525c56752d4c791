// Part of the stand-in for the app's REST server (stubs/): the video-conference apis. It keeps, per enterprise,
// its members, the members with purchase authority and the accounts it has bought (trial or not, expiry, status,
// the user each is assigned to and the meeting running on it). The enterprises and accounts come from the
// "videoconf" section of stubs/seed.json; joining, granting and assigning are the administrators' side of the
// server, done here through the public methods.
package com.taltevo.stub;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoConfApi {

    static class Seed {
        List<Enterprise> enterprises;
        List<Account> accounts;
    }

    static class Enterprise {
        Long id;
        String name;
        Long communityId;
    }

    static class Account {
        long id;
        long enterpriseId;
        boolean trial;
        long expireTime;
        /** 1 usable, 2 usable for appointments only; an account past its expireTime reads as 0 (expired). */
        byte status;
        Long userId;
        Long confId;

        byte statusNow() {
            return expireTime <= System.currentTimeMillis() ? 0 : status;
        }
    }

    private final Map<Long, Enterprise> mEnterprises = new LinkedHashMap<>();
    private final Map<Long, Account> mAccounts = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> mMembers = new HashMap<>();
    private final Map<Long, Set<Long>> mPurchasers = new HashMap<>();
    private long mNextConfId = 1;

    public VideoConfApi(Backend b) {
        Seed seed = Backend.seed("videoconf", new TypeToken<Seed>() { }.getType());
        for (Enterprise e : seed.enterprises) {
            mEnterprises.put(e.id, e);
        }
        for (Account a : seed.accounts) {
            mAccounts.put(a.id, a);
        }
        b.handle("/enterprise/listUserRelatedEnterprises", this::listUserRelatedEnterprises);
        b.handle("/conf/verifyVideoConfAccount", this::verifyVideoConfAccount);
        b.handle("/conf/verifyPurchaseAuthority", this::verifyPurchaseAuthority);
        b.handle("/conf/cancelVideoConf", this::cancelVideoConf);
    }

    /** The user becomes a member of the enterprise (its certification was approved). */
    public synchronized void join(long uid, long enterpriseId) {
        members(enterpriseId).add(uid);
    }

    /** The member may buy and extend the enterprise's accounts. */
    public synchronized void grantPurchaseAuthority(long uid, long enterpriseId) {
        join(uid, enterpriseId);
        mPurchasers.computeIfAbsent(enterpriseId, k -> new HashSet<>()).add(uid);
    }

    /** The enterprise's account goes to one of its members. */
    public synchronized void assign(long accountId, long uid) {
        Account a = mAccounts.get(accountId);
        if (!members(a.enterpriseId).contains(uid)) {
            throw new IllegalArgumentException("user " + uid + " is not a member of enterprise " + a.enterpriseId);
        }
        for (Account other : mAccounts.values()) {
            if (other.enterpriseId == a.enterpriseId && Long.valueOf(uid).equals(other.userId)) {
                other.userId = null;
            }
        }
        a.userId = uid;
    }

    /** A meeting starts on the account (from another device); returns its id. */
    public synchronized long startMeeting(long accountId) {
        Account a = mAccounts.get(accountId);
        a.confId = mNextConfId++;
        return a.confId;
    }

    /** The meeting running on the account, or null. */
    public synchronized Long meetingOf(long accountId) {
        return mAccounts.get(accountId).confId;
    }

    /** The enterprises the user is a member of. */
    synchronized List<Enterprise> enterprisesOf(long uid) {
        List<Enterprise> list = new ArrayList<>();
        for (Enterprise e : mEnterprises.values()) {
            if (members(e.id).contains(uid)) {
                list.add(e);
            }
        }
        return list;
    }

    private Set<Long> members(long enterpriseId) {
        return mMembers.computeIfAbsent(enterpriseId, k -> new HashSet<>());
    }

    private boolean isPurchaser(long uid, Long enterpriseId) {
        Set<Long> purchasers = enterpriseId == null ? null : mPurchasers.get(enterpriseId);
        return purchasers != null && purchasers.contains(uid);
    }

    private static long num(Object value) {
        return value == null ? 0 : ((Number) value).longValue();
    }

    static class RelatedCommand {
        Long communityId;
    }

    private Object listUserRelatedEnterprises(Call call) throws ApiError {
        long uid = call.uid();
        RelatedCommand cmd = call.body(RelatedCommand.class);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Enterprise e : mEnterprises.values()) {
            boolean inCommunity = num(cmd.communityId) == 0 || num(cmd.communityId) == num(e.communityId);
            if (inCommunity && members(e.id).contains(uid)) {
                Map<String, Object> dto = new LinkedHashMap<>();
                dto.put("id", e.id);
                dto.put("name", e.name);
                list.add(dto);
            }
        }
        return list;
    }

    static class VerifyAccountCommand {
        Long userId;
        Long enterpriseId;
    }

    private Object verifyVideoConfAccount(Call call) throws ApiError {
        long uid = call.uid();
        VerifyAccountCommand cmd = call.body(VerifyAccountCommand.class);
        long userId = cmd.userId == null ? uid : cmd.userId;
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("accountId", 0L);
        for (Account a : mAccounts.values()) {
            if (a.enterpriseId == num(cmd.enterpriseId) && Long.valueOf(userId).equals(a.userId)) {
                dto.put("accountId", a.id);
                dto.put("status", a.statusNow());
                dto.put("occupyFlag", a.confId == null ? 0 : 1);
                dto.put("confId", a.confId);
            }
        }
        dto.put("purchaseAuthority", isPurchaser(userId, cmd.enterpriseId));
        return dto;
    }

    static class PurchaseCommand {
        Long enterpriseId;
    }

    private Object verifyPurchaseAuthority(Call call) throws ApiError {
        long uid = call.uid();
        PurchaseCommand cmd = call.body(PurchaseCommand.class);
        int active = 0;
        int all = 0;
        int trial = 0;
        for (Account a : mAccounts.values()) {
            if (a.enterpriseId == num(cmd.enterpriseId)) {
                all++;
                if (a.trial) {
                    trial++;
                }
                if (a.statusNow() != 0) {
                    active++;
                }
            }
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("purchaseAuthority", isPurchaser(uid, cmd.enterpriseId));
        response.put("enterpriseActiveAccountCount", active);
        response.put("enterpriseAccountCount", all);
        response.put("allTrial", all > 0 && trial == all);
        return response;
    }

    static class CancelCommand {
        Long confId;
    }

    private Object cancelVideoConf(Call call) throws ApiError {
        long uid = call.uid();
        CancelCommand cmd = call.body(CancelCommand.class);
        for (Account a : mAccounts.values()) {
            if (cmd.confId != null && cmd.confId.equals(a.confId)) {
                if (!Long.valueOf(uid).equals(a.userId)) {
                    throw new ApiError(400, "您无权结束该会议");
                }
                a.confId = null;
                return null;
            }
        }
        throw new ApiError(404, "会议不存在或已结束");
    }
}
