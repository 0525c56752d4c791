/*
 * Serves a per-account SQLite cache through Android's content provider interface. Each cached
 * table is reached by a content URI, either for the whole table or, with a numeric id appended,
 * for one row. A static list of URI-to-table pairs is registered with a UriMatcher, so a match
 * code leads back to its entry, and every query, insert, update, delete and bulk operation
 * resolves its table that way. Selections are prefixed with a login_account filter for the current
 * uid, and written rows are stamped with that uid and the helper's database version. Writes run
 * inside transactions and notify observers when rows change, and call() exposes a combined
 * delete-then-insert for replacing a cached set in one step.
 */
package com.taltevo.android.cache.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevo.android.preferences.LocalPreferences;

import java.util.ArrayList;

public class CacheProvider extends ContentProvider {

    /**
     * Method name accepted by call(); any other method name falls through to the base
     * ContentProvider implementation.
     */
    public static final String FUNCTION_CACHE = "function_cache";

    /**
     * Scheme plus authority shared by every cache URI; the matcher is registered with the
     * authority taken back out of these URIs, so incoming URIs match only when they carry this
     * same authority.
     */
    private static final String URI_HEAD = "content://com.taltevo.android.videoconf.phoenix.cacheprovider/";

    /**
     * Public URIs for callers; a URI is served only if it also has an entry in sItems, and its
     * last path segment is what the matcher keys on.
     */
    public interface CacheUri {
        /** 用户信息表 */
        final static Uri CONTENT_USER_URI = Uri.parse(URI_HEAD + "user");
        // 邻居群组表
        final static Uri CONTENT_NGROUP = Uri.parse(URI_HEAD + "neighbor_group");
        // 草稿
        final static Uri CONTENT_DRAFT = Uri.parse(URI_HEAD + "draft");
        // Message
        final static Uri BASE_MESSAGE = Uri.parse(URI_HEAD + "base_message");
        final static Uri CONVERSATION_MESSAGE = Uri.parse(URI_HEAD + "conversation_message");
        final static Uri SESSION_STORE = Uri.parse(URI_HEAD + "session_store");
        final static Uri MESSAGE_SNAPSHOT = Uri.parse(URI_HEAD + "message_snapshot");
        final static Uri ASSIST_INFO = Uri.parse(URI_HEAD + "assist_info");
        //帖子
        final static Uri CONTENT_POST = Uri.parse(URI_HEAD + "post");
        // 管理员申请
        final static Uri CONTENT_GROUP_MANAGER_APPLY = Uri.parse(URI_HEAD + "group_manager_apply");
        // 成员申请
        final static Uri CONTENT_GROUP_MEMBER_APPLY = Uri.parse(URI_HEAD + "group_member_apply");
        //首页布局
        final static Uri CONTENT_LAUNCHPAD_LAYOUT = Uri.parse(URI_HEAD + "launchpad_layout");
         //首页项目
        final static Uri CONTENT_LAUNCHPAD_ITEMS = Uri.parse(URI_HEAD + "launchpad_items");
        //广告
        final static Uri CONTENT_BANNER = Uri.parse(URI_HEAD + "banner");
        final static Uri PATH_REFERENCE = Uri.parse(URI_HEAD + "path_reference");
        //二维码
        final static Uri QRCODE = Uri.parse(URI_HEAD + "qrcode");
        final static Uri ENTITY = Uri.parse(URI_HEAD + "entity");
        final static Uri SCENE = Uri.parse(URI_HEAD + "scene");
        final static Uri CONTACT = Uri.parse(URI_HEAD + "contact");
        //公告筛选条件列表
        final static Uri CONTENT_TOPIC_QUERY_FILTER = Uri.parse(URI_HEAD + "topic_query_filter");
        //公告可发送范围列表
        final static Uri CONTENT_TOPIC_SEND_SCOPE = Uri.parse(URI_HEAD + "topic_send_scope");
        //公告筛选条件缓存
        final static Uri CONTENT_BULLETIN_FILTER_CACHE = Uri.parse(URI_HEAD + "bulletin_filter_cache");
        //展讯活动
        final static Uri ACTIVITY = Uri.parse(URI_HEAD + "activity");
        //wifi设置列表(ap点)
        final static Uri CONTENT_WIFI_SETTING_LIST_CACHE = Uri.parse((URI_HEAD + "wifi_setting_list_cache"));
        //新闻
        final static Uri CONTENT_NEWS_CACHE = Uri.parse(URI_HEAD + "news_cache");
        //门禁日志
        final static Uri ACLINK_LOG_CACHE = Uri.parse(URI_HEAD + "aclink_log_cache");
        //活动类别
        final static Uri ACTIVITY_CATEGORY_CACHE = Uri.parse(URI_HEAD + "activity_category_cache");
        //服务联盟
        final static Uri SERVICE_ALLIANCE_CACHE = Uri.parse((URI_HEAD + "service_alliance_cache"));
	    //企业客户
	    final static Uri APARTMENT_CACHE = Uri.parse((URI_HEAD + "apartment_cache"));
	    final static Uri APPROVAL_CACHE = Uri.parse((URI_HEAD + "approval_cache"));
        final static Uri GROUP_MEMBERS_CACHE = Uri.parse((URI_HEAD + "group_members"));
	    final static Uri PROMOTION_ENTITIES_CACHE = Uri.parse(URI_HEAD + "promotion_entities_cache");
	    // 园区配置图片
	    final static Uri COMMUNITY_MAP_CACHE = Uri.parse(URI_HEAD + "community_map_cache");
        final static Uri PUNCH_MONTH_STATUS_CACHE = Uri.parse(URI_HEAD + "punch_month_status_cache");
        final static Uri PUNCH_DAY_STATUS_CACHE = Uri.parse(URI_HEAD + "punch_day_status_cache");
	    final static Uri COMMUNITY_SCENE = Uri.parse(URI_HEAD + "community_scene");
	    final static Uri ORGANIZATION_CACHE = Uri.parse(URI_HEAD + "organization");
	    final static Uri SCENCE_CONTACT_V2_CACHE = Uri.parse(URI_HEAD + "scene_contact_v2");
        final static Uri WORKFLOW_SEAERCH = Uri.parse(URI_HEAD + "workflow_search");
	    final static Uri ENTERPRISE_DETAIL_CACHE = Uri.parse(URI_HEAD + "enterprise_detail_cache");
    }

    /**
     * Pairs a public URI with the SQLite table behind it; the pair's position in sItems fixes its
     * two match codes.
     */
    private static class ProviderItem {
        String tableName;
        Uri uri;

        public ProviderItem(Uri uri, String tableName) {
            this.tableName = tableName;
            this.uri = uri;
        }

        /**
         * The suffix is the URI's last path segment, e.g. CONTENT_DRAFT gives
         * "vnd.taltevo.phenix.draft".
         */
        public String getMimeType() {
            return "vnd.android.cursor.dir/vnd.taltevo.phenix." + uri.getLastPathSegment();
        }
    }

    /**
     * Set in onCreate from the shared CacheDBHelper instance, and used by every operation to get
     * the database.
     */
    private CacheDBHelper cacheDBHelper;

    /**
     * Built once in the static block below; match returns NO_MATCH, which is -1, for any URI that
     * was not registered.
     */
    private static final UriMatcher sUriMatcher;

    /**
     * Registration order matters only inside this class: the entry at index i owns codes 2i and
     * 2i+1, and code / 2 gets back to it.
     */
    private static final ArrayList<ProviderItem> sItems = new ArrayList<ProviderItem>();

    static {
        sItems.add(new ProviderItem(CacheUri.CONTENT_NGROUP, "table_neighbor_group"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_DRAFT, "table_draft"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_GROUP_MANAGER_APPLY, "table_group_manager_apply"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_GROUP_MEMBER_APPLY, "table_group_member_apply"));
        sItems.add(new ProviderItem(CacheUri.BASE_MESSAGE, "table_base_message"));
        sItems.add(new ProviderItem(CacheUri.CONVERSATION_MESSAGE, "table_conversation_message"));
        sItems.add(new ProviderItem(CacheUri.SESSION_STORE, "table_session_store"));
        sItems.add(new ProviderItem(CacheUri.MESSAGE_SNAPSHOT, "table_message_snapshot"));
        sItems.add(new ProviderItem(CacheUri.ASSIST_INFO, "table_assist_info"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_POST, "table_post_cache"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_LAUNCHPAD_LAYOUT, "table_launchpad_layout"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_LAUNCHPAD_ITEMS, "table_launchpad_items"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_BANNER, "table_banners"));
        sItems.add(new ProviderItem(CacheUri.PATH_REFERENCE, "table_path_config"));
        sItems.add(new ProviderItem(CacheUri.QRCODE, "table_qrcode"));
        sItems.add(new ProviderItem(CacheUri.ENTITY, "table_entity"));
        sItems.add(new ProviderItem(CacheUri.SCENE, "table_scene"));
        sItems.add(new ProviderItem(CacheUri.CONTACT, "table_contact"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_TOPIC_QUERY_FILTER, "table_topic_query_filter"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_TOPIC_SEND_SCOPE, "table_topic_send_scope"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_BULLETIN_FILTER_CACHE, "table_bulletin_filter_cache"));
        sItems.add(new ProviderItem(CacheUri.ACTIVITY, "table_activity"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_WIFI_SETTING_LIST_CACHE, "table_wifi_setting_list_cache"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_NEWS_CACHE, "table_news_cache"));
        sItems.add(new ProviderItem(CacheUri.ACLINK_LOG_CACHE, "table_aclink_log"));
        sItems.add(new ProviderItem(CacheUri.ACTIVITY_CATEGORY_CACHE, "table_activity_category"));
        sItems.add(new ProviderItem(CacheUri.SERVICE_ALLIANCE_CACHE, "table_service_alliance"));
	    sItems.add(new ProviderItem(CacheUri.APARTMENT_CACHE, "table_apartment"));
	    sItems.add(new ProviderItem(CacheUri.APPROVAL_CACHE, "table_approval"));
	    sItems.add(new ProviderItem(CacheUri.GROUP_MEMBERS_CACHE, "table_group_members"));
	    sItems.add(new ProviderItem(CacheUri.PROMOTION_ENTITIES_CACHE, "table_promotion_entities"));
	    sItems.add(new ProviderItem(CacheUri.COMMUNITY_MAP_CACHE, "table_map"));
        sItems.add(new ProviderItem(CacheUri.PUNCH_MONTH_STATUS_CACHE, "table_punch_month_status"));
        sItems.add(new ProviderItem(CacheUri.PUNCH_DAY_STATUS_CACHE, "table_punch_day_status"));
	    sItems.add(new ProviderItem(CacheUri.COMMUNITY_SCENE, "table_community_scene"));
	    sItems.add(new ProviderItem(CacheUri.ORGANIZATION_CACHE, "table_organization"));
	    sItems.add(new ProviderItem(CacheUri.SCENCE_CONTACT_V2_CACHE, "table_scene_contact_v2"));
        sItems.add(new ProviderItem(CacheUri.WORKFLOW_SEAERCH, "table_workflow_search"));
	    sItems.add(new ProviderItem(CacheUri.ENTERPRISE_DETAIL_CACHE, "table_enterprise"));
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // 偶数码匹配整表，奇数码匹配单条记录
        final int length = sItems.size();
        // Example: CONTENT_DRAFT sits at index 1, so .../draft matches code 2 and .../draft/5
        // matches code 3. Both give 1 after integer division by 2, and 3 is odd, so the row-id
        // path is taken. The # wildcard accepts only digits, so the row id later spliced into SQL
        // is numeric.
        for (int i = 0; i < length; i++) {
            ProviderItem item = sItems.get(i);
            sUriMatcher.addURI(item.uri.getAuthority(), item.uri.getLastPathSegment(),
                    i * 2);
            sUriMatcher.addURI(item.uri.getAuthority(), item.uri.getLastPathSegment() + "/#",
                    i * 2 + 1);
        }
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the system the provider loaded.
        cacheDBHelper = CacheDBHelper.getInstance(getContext());
        return true;
    }

    private void notifyUriChange(Uri uri) {
        // Passing null as the observer excludes none, so every observer registered for this URI is
        // told of the change.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public String getType(Uri uri) {
        final int code = sUriMatcher.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        // The table code and the row code give the same dir-type MIME string, since code / 2 lands
        // on the same entry.
        return sItems.get(code / 2).getMimeType();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final SQLiteDatabase db = cacheDBHelper.getWritableDatabase();

        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Here the row id goes into the builder's own WHERE clause, which SQLiteQueryBuilder
        // combines with the caller's selection by AND, instead of being merged into the selection
        // string.
        final int code = sUriMatcher.match(uri);
        if (code % 2 != 0) {
            // 单条记录
            final String rowID = uri.getPathSegments().get(1);
            qb.appendWhere("_id=" + rowID);
        }

        String tableName = getTableName(uri);
        qb.setTables(tableName);

        // The account filter is added to reads as well, so results are limited to rows stamped
        // with the current login_account.
        selection = appendUser(selection);

        // 处理limit加入查询条件limit
        String limit = uri.getQueryParameter("limit");

        // A limit query parameter such as ...?limit=20 is passed straight to the builder; without
        // it the value is null and no LIMIT clause is added.
        return qb.query(db, projection, selection, selectionArgs, null/*groupBy*/, null/*having*/, sortOrder, limit);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
        int count;
        try {
            db.beginTransaction();
            String tableName = getTableName(uri);

            final int code = sUriMatcher.match(uri);
            if (code % 2 != 0) {
                // 单条记录
                final String rowID = uri.getPathSegments().get(1);
                // For a row URI such as .../draft/5 with selection "type=?", this yields "_id=5
                // AND (type=?)".
                selection = "_id=" + rowID + (!TextUtils.isEmpty(selection) ? " AND (" + selection
                        + ')' : "");
            }

            //增加删除所有条件
            if (selection == null) {
                // A null selection becomes the always-true "1", so after appendUser the delete
                // still carries the account filter. The result is "login_account=<uid> AND (1)",
                // which removes all of this account's rows rather than every row in the table.
                selection = "1";
            }
            selection = appendUser(selection);

            count = db.delete(tableName, selection, selectionArgs);
            db.setTransactionSuccessful();
            // Observers are told only when at least one row was removed.
            if (count > 0) {
                notifyUriChange(uri);
            }
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException("Couldn't open database for " + uri);
        }

        String tableName = getTableName(uri);

        // 批量的插入数据，开启事务进行
        db.beginTransaction();
        // Read once, so every row in the batch gets the same account id.
        long login_account = LocalPreferences.getUid(getContext());

        try {
            int numInserted = 0;
            int length = values.length;
            for (int i = 0; i < length; i++) {
                // Null entries are skipped; each other ContentValues is modified in place with
                // login_account and table_version before it is inserted.
                if (values[i] != null) {
                    values[i].put("login_account", login_account);
                    values[i].put("table_version", CacheDBHelper.DATABASE_VERSION);
                    db.insert(tableName, null, values[i]);
                }
            }
            // The count returned is the array length with nulls included; for example, three
            // values with one null still report 3.
            numInserted = length;

            db.setTransactionSuccessful();

            if (numInserted > 0) {
                notifyUriChange(uri);
            }
            return numInserted;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = null;
        if (FUNCTION_CACHE.equals(method)) {
            Uri uri = extras.getParcelable("uri");
            String selection = extras.getString("selection");
            String[] selectionArgs = extras.getStringArray("selectionArgs");
            ContentValues[] contentValues = (ContentValues[]) extras.getParcelableArray("contentValues");
            deleteTHENbulkInsert(uri, selection, selectionArgs, contentValues);
        } else {
            bundle = super.call(method, arg, extras);
        }
        return bundle;

    }

    /**
     * Replaces a cached set in one transaction: rows matching the selection, scoped to the current
     * account, are deleted and the new values are inserted. If anything throws before
     * setTransactionSuccessful, endTransaction in the finally block rolls back both steps, so
     * readers never see the table half replaced.
     */
    public synchronized void deleteTHENbulkInsert(Uri uri,
                                                  String selection,
                                                  String[] selectionArgs,
                                                  ContentValues[] values) {
        final SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException("Couldn't open db for " + uri);
        }

        String tableName = getTableName(uri);
        // Read once before the transaction and stamped on every inserted row; appendUser reads the
        // uid again to build the delete filter.
        long login_account = LocalPreferences.getUid(getContext());
        try {
            // 批量的插入数据，开启事务进行
            db.beginTransaction();
            int deleteCount = 0;
            //处理delete
            final int code = sUriMatcher.match(uri);
            if (code % 2 != 0) {
                // 单条记录
                final String rowID = uri.getPathSegments().get(1);
                selection = "_id=" + rowID + (!TextUtils.isEmpty(selection) ? " AND (" + selection
                        + ')' : "");
            }

            //增加删除所有条件
            if (selection == null) {
                // Same rule as delete(): with no selection, all of this account's rows are cleared
                // before the new set goes in.
                selection = "1";
            }
            selection = appendUser(selection);

            deleteCount = db.delete(tableName, selection, selectionArgs);

            int numInserted = 0;
            for (int i = 0, length = values.length; i < length; i++) {
                if (values[i] != null) {
                    values[i].put("login_account", login_account);
                    values[i].put("table_version", CacheDBHelper.DATABASE_VERSION);
                    db.insert(tableName, null, values[i]);
                }
            }
            numInserted= values.length;

            db.setTransactionSuccessful();

            // One notification covers both steps; it fires if anything was deleted or if the
            // values array was non-empty.
            if (deleteCount + numInserted > 0) {
                notifyUriChange(uri);
            }
        } finally {
            db.endTransaction();
        }

    }


    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = cacheDBHelper.getWritableDatabase();

        try {
            db.beginTransaction();
            String tableName = getTableName(uri);

            values.put("login_account", LocalPreferences.getUid(getContext()));
            values.put("table_version", CacheDBHelper.DATABASE_VERSION);

            // SQLiteDatabase.insert returns -1 on failure. In that case nothing is notified, and
            // null is returned after the transaction ends.
            long rowId = db.insert(tableName, null, values);

            db.setTransactionSuccessful();

            if (rowId > -1) {
                // getUri maps a row URI back to its table URI, so inserting through .../draft or
                // .../draft/9 both yield .../draft/<new row id>.
                Uri rowUri = ContentUris.withAppendedId(getUri(uri), rowId);
                notifyUriChange(rowUri);
                return rowUri;
            }
        } finally {
            db.endTransaction();
        }
        return null;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        final SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
        int count;
        try {
            db.beginTransaction();
            String tableName = getTableName(uri);

            final int code = sUriMatcher.match(uri);
            if (code % 2 != 0) {
                // 单条记录
                final String rowID = uri.getPathSegments().get(1);
                selection = "_id=" + rowID + (!TextUtils.isEmpty(selection) ? " AND (" + selection
                        + ')' : "");
            }
            selection = appendUser(selection);
            // Stamping login_account and table_version also rewrites those two columns on every
            // matched row.
            values.put("login_account", LocalPreferences.getUid(getContext()));
            values.put("table_version", CacheDBHelper.DATABASE_VERSION);

            count = db.update(tableName, values, selection, selectionArgs);
            // The notification is sent before the transaction is marked successful; the changes
            // are committed by endTransaction in the finally block.
            if (count > 0) {
                notifyUriChange(uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Builds the account filter from the current uid. For uid 42 and selection "type=?" it returns
     * "login_account=42 AND (type=?)", and for a null or empty selection it returns just
     * "login_account=42". The parentheses keep an OR inside a well-formed caller selection from
     * widening the account filter.
     */
    private String appendUser(String selection) {
        StringBuilder where = new StringBuilder();
        where.append("login_account");
        where.append('=');
        where.append(LocalPreferences.getUid(getContext()));
        if (selection != null && selection.length() > 0) {
            where.append(" AND ");
            where.append('(');
            where.append(selection);
            where.append(')');
        }
        return where.toString();
    }

    /**
     * Shared by every operation; a URI that is not registered throws IllegalArgumentException.
     */
    private String getTableName(Uri uri) {
        final int code = sUriMatcher.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        return sItems.get(code / 2).tableName;
    }

    /**
     * Returns the registered table URI even when given a row URI; insert uses it to build the new
     * row's URI.
     */
    private Uri getUri(Uri uri) {
        final int code = sUriMatcher.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        return sItems.get(code / 2).uri;
    }

}
