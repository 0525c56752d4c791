package com.taltevo.android.cache.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cache database behind CacheProvider: one table per provider item. Each row belongs to one
 * account (login_account) and carries a lookup key and the cached object as JSON. The database
 * version is the table_version the provider stamps; an upgrade drops and recreates the tables.
 */
public class CacheDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "taltevo_cache.db";
    public static final int DATABASE_VERSION = 88;

    /** The lookup key of a row, e.g. a group id or an api key. */
    public static final String COLUMN_KEY = "item_key";
    /** The cached object as JSON. */
    public static final String COLUMN_JSON = "item_json";

    static final String[] TABLES = {
            "table_neighbor_group", "table_draft", "table_group_manager_apply", "table_group_member_apply",
            "table_base_message", "table_conversation_message", "table_session_store", "table_message_snapshot",
            "table_assist_info", "table_post_cache", "table_launchpad_layout", "table_launchpad_items",
            "table_banners", "table_path_config", "table_qrcode", "table_entity", "table_scene", "table_contact",
            "table_topic_query_filter", "table_topic_send_scope", "table_bulletin_filter_cache", "table_activity",
            "table_wifi_setting_list_cache", "table_news_cache", "table_aclink_log", "table_activity_category",
            "table_service_alliance", "table_apartment", "table_approval", "table_group_members",
            "table_promotion_entities", "table_map", "table_punch_month_status", "table_punch_day_status",
            "table_community_scene", "table_organization", "table_scene_contact_v2", "table_workflow_search",
            "table_enterprise"
    };

    private static CacheDBHelper sInstance;
    private static Context sApp;

    /** The helper of the context's application; another application (as each test starts one) gets its own. */
    public static synchronized CacheDBHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sApp != app) {
            sInstance = new CacheDBHelper(app);
            sApp = app;
        }
        return sInstance;
    }

    private CacheDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "login_account INTEGER, "
                    + "table_version INTEGER, "
                    + COLUMN_KEY + " TEXT, "
                    + COLUMN_JSON + " TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
