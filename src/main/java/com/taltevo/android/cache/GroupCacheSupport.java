/*
 * Reads, replaces and deletes cached GroupDTO rows in the cache provider's CONTENT_NGROUP table.
 * Each group has one row, keyed by its id as text and holding the group as JSON. Writes go through
 * the provider's FUNCTION_CACHE call, which gets the table uri, a selection and the new rows in a
 * Bundle. Reads and deletes query the same key column directly.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.cache.provider.CacheProvider.CacheUri;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupDTO;

/**
 * The groups the user has seen, one row per group kept under its id.
 */
public class GroupCacheSupport {

    /**
     * The generic key column holds the group id as a decimal string, so every method converts the
     * long with String.valueOf before matching.
     */
    private static final String KEY_GROUP_ID = CacheDBHelper.COLUMN_KEY;
    private static final String KEY_JSON = CacheDBHelper.COLUMN_JSON;

    private static final String[] PROJECTION = {"_id", KEY_GROUP_ID, KEY_JSON};

    /**
     * The cached group, or null when it is not cached.
     */
    public static GroupDTO getByGroupId(Context context, long groupId) {
        Cursor cursor = context.getContentResolver().query(CacheUri.CONTENT_NGROUP, PROJECTION,
                KEY_GROUP_ID + "=?", new String[]{String.valueOf(groupId)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first matching row is read, and the query gives no sort order.
            return cursor.moveToFirst() ? GsonHelper.fromJson(cursor.getString(cursor.getColumnIndex(KEY_JSON)), GroupDTO.class) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Replaces the cached row of this group (watchers of CONTENT_NGROUP hear of it).
     */
    public static void update(Context context, GroupDTO group) {
        // A group without an id has no key to store it under, so it is skipped.
        if (group == null || group.getId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_GROUP_ID, String.valueOf(group.getId()));
        values.put(KEY_JSON, GsonHelper.toJson(group));
        Bundle extras = new Bundle();
        extras.putParcelable("uri", CacheUri.CONTENT_NGROUP);
        extras.putString("selection", KEY_GROUP_ID + "=?");
        extras.putStringArray("selectionArgs", new String[]{String.valueOf(group.getId())});
        // The selection picks this group's existing row, so the provider's cache function can
        // replace it with this one new value.
        extras.putParcelableArray("contentValues", new ContentValues[]{values});
        context.getContentResolver().call(CacheUri.CONTENT_NGROUP, CacheProvider.FUNCTION_CACHE, null, extras);
    }

    /**
     * Drops the cached row of this group.
     */
    public static void delete(Context context, long groupId) {
        context.getContentResolver().delete(CacheUri.CONTENT_NGROUP, KEY_GROUP_ID + "=?",
                new String[]{String.valueOf(groupId)});
    }
}
