/*
 * Part of the stand-in for the app's REST server (test source root, not app code): groups, their
 * members and admin requests, group categories, search by text and nearby groups by coordinates.
 * Seed groups and categories come from the "groups" section of stubs/seed.json; avatars are files
 * uploaded to FileApi.
 */
package com.taltevo.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupApi {

    public static final int ERROR_NO_GROUP = 10201;
    public static final int ERROR_NOT_ALLOWED = 10202;
    public static final int ERROR_BAD_ARGUMENT = 10203;

    static final int PAGE_SIZE = 5;
    /** How far a group may be to count as nearby, in metres. */
    static final double NEARBY_RADIUS = 10000;

    static final byte PUBLIC = 0;
    static final byte INACTIVE = 0;
    static final byte ACTIVE = 3;
    static final byte REQUEST_NONE = 0;
    static final byte REQUESTING = 1;
    static final byte ACCEPTED = 2;
    static final byte REJECTED = 3;

    static class Category {
        Long id;
        Long parentId;
        String name;
    }

    static class Group {
        Long id;
        String name;
        String avatar;
        String description;
        Long creatorUid;
        Long owningForumId;
        Byte privateFlag;
        Long categoryId;
        String tag;
        Byte postFlag;
        Long visibleRegionId;
        Double longitude;
        Double latitude;
        List<Long> members;
    }

    static class Seed {
        List<Category> categories;
        List<Group> groups;
    }

    /** The GroupDTO the app reads. */
    static class GroupDTO {
        Long id;
        String name;
        String avatarUrl;
        String description;
        Long memberCount;
        Byte memberStatus;
        Long creatorUid;
        Long owningForumId;
        Byte privateFlag;
        Long categoryId;
        String categoryName;
        String tag;
    }

    static class Page {
        Long nextPageAnchor;
        List<GroupDTO> groups = new ArrayList<>();
    }

    static class Command {
        Long groupId;
        Long inviterId;
        // search
        Long communityId;
        String queryString;
        Long pageAnchor;
        // nearby
        Double longitude;
        Double latitude;
        Integer pageOffset;
        // create
        String avatar;
        Long categoryId;
        String description;
        String name;
        Byte privateFlag;
        String tag;
        Byte postFlag;
        Long visibleRegionId;
        // categories
        Integer type;
        Long parentId;
    }

    private final Backend mBackend;
    private final List<Category> mCategories;
    private final Map<Long, Group> mGroups = new LinkedHashMap<>();
    /** group id -> uid -> member status */
    private final Map<Long, Map<Long, Byte>> mMembers = new HashMap<>();
    /** group id -> uid -> admin request status */
    private final Map<Long, Map<Long, Byte>> mAdminRequests = new HashMap<>();
    private long mNextId = 1001;

    public GroupApi(Backend b) {
        mBackend = b;
        Seed seed = Backend.seed("groups", Seed.class);
        mCategories = seed.categories;
        for (Group g : seed.groups) {
            mGroups.put(g.id, g);
            for (Long uid : g.members) {
                members(g.id).put(uid, ACTIVE);
            }
            g.members = null;
        }
        b.handle("/category/listChildren", this::listCategories);
        b.handle("/group/search", this::search);
        b.handle("/ui/group/listNearbyGroupsByScene", this::nearby);
        b.handle("/group/create", this::create);
        b.handle("/group/getGroup", this::get);
        b.handle("/group/requestToJoinGroup", this::join);
        b.handle("/group/requestToJoinGroupByQRCode", this::joinByQRCode);
        b.handle("/group/leaveGroup", this::leave);
        b.handle("/group/requestAdminRole", this::requestAdmin);
        b.handle("/group/getAdminRoleStatus", this::adminStatus);
        b.handle("/group/resignAdminRole", this::resignAdmin);
        b.handle("/group/deleteGroupById", this::delete);
    }

    /** The member status of uid in the group (INACTIVE when none). */
    public synchronized byte memberStatus(long groupId, long uid) {
        Byte status = members(groupId).get(uid);
        return status == null ? INACTIVE : status;
    }

    /** Whether the group still exists. */
    public synchronized boolean exists(long groupId) {
        return mGroups.containsKey(groupId);
    }

    /** The group the creator made with this name, or null. */
    public synchronized Long groupIdOf(String name) {
        for (Group g : mGroups.values()) {
            if (g.name.equals(name)) {
                return g.id;
            }
        }
        return null;
    }

    /** The avatar uri the group was created with. */
    public synchronized String avatarOf(long groupId) {
        return mGroups.get(groupId).avatar;
    }

    /** The admin request status code of uid in the group. */
    public synchronized byte adminRequestStatus(long groupId, long uid) {
        Byte status = adminRequests(groupId).get(uid);
        return status == null ? REQUEST_NONE : status;
    }

    /** The group's creator accepts or rejects the admin request of uid. */
    public synchronized void decideAdminRequest(long groupId, long uid, boolean accept) {
        adminRequests(groupId).put(uid, accept ? ACCEPTED : REJECTED);
    }

    private Map<Long, Byte> members(long groupId) {
        Map<Long, Byte> m = mMembers.get(groupId);
        if (m == null) {
            m = new HashMap<>();
            mMembers.put(groupId, m);
        }
        return m;
    }

    private Map<Long, Byte> adminRequests(long groupId) {
        Map<Long, Byte> m = mAdminRequests.get(groupId);
        if (m == null) {
            m = new HashMap<>();
            mAdminRequests.put(groupId, m);
        }
        return m;
    }

    private Group group(Long groupId) throws ApiError {
        Group g = groupId == null ? null : mGroups.get(groupId);
        if (g == null) {
            throw new ApiError(ERROR_NO_GROUP, "群组不存在");
        }
        return g;
    }

    private GroupDTO dto(Group g, Long uid) {
        GroupDTO dto = new GroupDTO();
        dto.id = g.id;
        dto.name = g.name;
        dto.avatarUrl = mBackend.module(FileApi.class).urlOf(g.avatar);
        dto.description = g.description;
        long count = 0;
        for (Byte status : members(g.id).values()) {
            if (status == ACTIVE) {
                count++;
            }
        }
        dto.memberCount = count;
        dto.memberStatus = uid == null ? INACTIVE : memberStatus(g.id, uid);
        dto.creatorUid = g.creatorUid;
        dto.owningForumId = g.owningForumId;
        dto.privateFlag = g.privateFlag;
        dto.categoryId = g.categoryId;
        dto.categoryName = g.categoryId == null ? null : categoryName(g.categoryId);
        dto.tag = g.tag;
        return dto;
    }

    private String categoryName(long id) {
        for (Category c : mCategories) {
            if (c.id == id) {
                return c.name;
            }
        }
        return null;
    }

    private synchronized Object listCategories(Call call) {
        Command cmd = call.body(Command.class);
        List<Category> list = new ArrayList<>();
        // Type 1: the categories of groups.
        if (cmd.type != null && cmd.type == 1) {
            long parentId = cmd.parentId == null ? 0 : cmd.parentId;
            for (Category c : mCategories) {
                if ((c.parentId == null ? 0 : c.parentId) == parentId) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    /** Public groups whose name, keywords or description hold the query, by id from the anchor. */
    private synchronized Object search(Call call) throws ApiError {
        Command cmd = call.body(Command.class);
        if (cmd.queryString == null || cmd.queryString.trim().isEmpty()) {
            throw new ApiError(ERROR_BAD_ARGUMENT, "请输入搜索内容");
        }
        String q = cmd.queryString.trim();
        Long uid = mBackend.uidOf(call.token());
        List<Group> found = new ArrayList<>();
        for (Group g : mGroups.values()) {
            boolean visible = cmd.communityId == null || cmd.communityId <= 0 || g.visibleRegionId == null
                    || g.visibleRegionId.equals(cmd.communityId);
            boolean matches = contains(g.name, q) || contains(g.tag, q) || contains(g.description, q);
            if (g.privateFlag == PUBLIC && visible && matches && (cmd.pageAnchor == null || g.id >= cmd.pageAnchor)) {
                found.add(g);
            }
        }
        Page page = new Page();
        for (int i = 0; i < found.size() && i < PAGE_SIZE; i++) {
            page.groups.add(dto(found.get(i), uid));
        }
        if (found.size() > PAGE_SIZE) {
            page.nextPageAnchor = found.get(PAGE_SIZE).id;
        }
        return page;
    }

    private static boolean contains(String text, String q) {
        return text != null && text.contains(q);
    }

    /** Public groups within NEARBY_RADIUS of the point, nearest first, PAGE_SIZE a page. */
    private synchronized Object nearby(Call call) throws ApiError {
        final Command cmd = call.body(Command.class);
        if (cmd.longitude == null || cmd.latitude == null || cmd.pageOffset == null || cmd.pageOffset < 1) {
            throw new ApiError(ERROR_BAD_ARGUMENT, "参数错误");
        }
        Long uid = mBackend.uidOf(call.token());
        List<Group> near = new ArrayList<>();
        for (Group g : mGroups.values()) {
            if (g.privateFlag == PUBLIC && g.longitude != null && g.latitude != null
                    && distance(cmd.latitude, cmd.longitude, g.latitude, g.longitude) <= NEARBY_RADIUS) {
                near.add(g);
            }
        }
        near.sort((a, b) -> Double.compare(distance(cmd.latitude, cmd.longitude, a.latitude, a.longitude),
                distance(cmd.latitude, cmd.longitude, b.latitude, b.longitude)));
        Page page = new Page();
        for (int i = (cmd.pageOffset - 1) * PAGE_SIZE; i < near.size() && i < cmd.pageOffset * PAGE_SIZE; i++) {
            page.groups.add(dto(near.get(i), uid));
        }
        return page;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private synchronized Object create(Call call) throws ApiError {
        long uid = call.uid();
        Command cmd = call.body(Command.class);
        if (cmd.name == null || cmd.name.trim().isEmpty() || cmd.categoryId == null || categoryName(cmd.categoryId) == null) {
            throw new ApiError(ERROR_BAD_ARGUMENT, "群组名称或分类无效");
        }
        if (cmd.avatar != null && mBackend.module(FileApi.class).content(cmd.avatar) == null) {
            throw new ApiError(ERROR_BAD_ARGUMENT, "头像文件不存在");
        }
        Group g = new Group();
        g.id = mNextId++;
        g.name = cmd.name.trim();
        g.avatar = cmd.avatar;
        g.description = cmd.description;
        g.creatorUid = uid;
        g.owningForumId = 50000 + g.id;
        g.privateFlag = cmd.privateFlag == null ? PUBLIC : cmd.privateFlag;
        g.categoryId = cmd.categoryId;
        g.tag = cmd.tag;
        g.postFlag = cmd.postFlag;
        g.visibleRegionId = cmd.visibleRegionId;
        mGroups.put(g.id, g);
        members(g.id).put(uid, ACTIVE);
        return dto(g, uid);
    }

    private synchronized Object get(Call call) throws ApiError {
        return dto(group(call.body(Command.class).groupId), mBackend.uidOf(call.token()));
    }

    private synchronized Object join(Call call) throws ApiError {
        long uid = call.uid();
        Group g = group(call.body(Command.class).groupId);
        if (g.privateFlag != PUBLIC) {
            throw new ApiError(ERROR_NOT_ALLOWED, "私有群组需扫描成员的二维码加入");
        }
        members(g.id).put(uid, ACTIVE);
        return null;
    }

    /** Joins a group on the invitation of one of its active members. */
    private synchronized Object joinByQRCode(Call call) throws ApiError {
        long uid = call.uid();
        Command cmd = call.body(Command.class);
        Group g = group(cmd.groupId);
        if (cmd.inviterId == null || memberStatus(g.id, cmd.inviterId) != ACTIVE) {
            throw new ApiError(ERROR_NOT_ALLOWED, "邀请已失效");
        }
        members(g.id).put(uid, ACTIVE);
        return null;
    }

    private synchronized Object leave(Call call) throws ApiError {
        long uid = call.uid();
        Group g = group(call.body(Command.class).groupId);
        if (g.creatorUid == uid) {
            throw new ApiError(ERROR_NOT_ALLOWED, "群主不能退出群组");
        }
        if (memberStatus(g.id, uid) != ACTIVE) {
            throw new ApiError(ERROR_NOT_ALLOWED, "您不是该群成员");
        }
        members(g.id).remove(uid);
        adminRequests(g.id).remove(uid);
        return null;
    }

    private synchronized Object requestAdmin(Call call) throws ApiError {
        long uid = call.uid();
        Group g = group(call.body(Command.class).groupId);
        if (memberStatus(g.id, uid) != ACTIVE || g.creatorUid == uid) {
            throw new ApiError(ERROR_NOT_ALLOWED, "只有成员可以申请成为管理员");
        }
        Byte status = adminRequests(g.id).get(uid);
        if (status != null && (status == REQUESTING || status == ACCEPTED)) {
            throw new ApiError(ERROR_NOT_ALLOWED, "已申请");
        }
        adminRequests(g.id).put(uid, REQUESTING);
        return null;
    }

    /** The caller's admin request status code; NONE for a visitor or no request. */
    private synchronized Object adminStatus(Call call) throws ApiError {
        Long uid = mBackend.uidOf(call.token());
        Group g = group(call.body(Command.class).groupId);
        Byte status = uid == null ? null : adminRequests(g.id).get(uid);
        return (long) (status == null ? REQUEST_NONE : status);
    }

    private synchronized Object resignAdmin(Call call) throws ApiError {
        long uid = call.uid();
        Group g = group(call.body(Command.class).groupId);
        Byte status = adminRequests(g.id).get(uid);
        if (status == null || status != ACCEPTED) {
            throw new ApiError(ERROR_NOT_ALLOWED, "您不是该群管理员");
        }
        adminRequests(g.id).remove(uid);
        return null;
    }

    private synchronized Object delete(Call call) throws ApiError {
        long uid = call.uid();
        Group g = group(call.body(Command.class).groupId);
        if (g.creatorUid != uid) {
            throw new ApiError(ERROR_NOT_ALLOWED, "只有群主可以删除群组");
        }
        mGroups.remove(g.id);
        mMembers.remove(g.id);
        mAdminRequests.remove(g.id);
        return null;
    }
}
