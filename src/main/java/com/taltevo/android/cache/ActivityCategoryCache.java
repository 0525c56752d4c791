package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.cache.provider.CacheProvider.CacheUri;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityCategoryDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity category lists, one row per category, kept under the api key of the request that
 * listed them.
 */
public class ActivityCategoryCache {

    private static final String KEY_API_KEY = CacheDBHelper.COLUMN_KEY;
    private static final String KEY_JSON = CacheDBHelper.COLUMN_JSON;

    private static final String[] PROJECTION = {"_id", KEY_API_KEY, KEY_JSON};

    /**
     * The cached list for apiKey, in the order it was stored; empty when nothing is cached.
     */
    public static List<ActivityCategoryDTO> get(Context context, String apiKey) {
        List<ActivityCategoryDTO> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CacheUri.ACTIVITY_CATEGORY_CACHE, PROJECTION,
                KEY_API_KEY + "=?", new String[]{apiKey}, "_id ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(GsonHelper.fromJson(cursor.getString(cursor.getColumnIndex(KEY_JSON)), ActivityCategoryDTO.class));
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Replaces the list stored under apiKey in one step; an empty list leaves nothing under it.
     */
    public static void update(Context context, String apiKey, List<ActivityCategoryDTO> list) {
        int size = list == null ? 0 : list.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            values[i] = new ContentValues();
            values[i].put(KEY_API_KEY, apiKey);
            values[i].put(KEY_JSON, GsonHelper.toJson(list.get(i)));
        }
        Bundle extras = new Bundle();
        extras.putParcelable("uri", CacheUri.ACTIVITY_CATEGORY_CACHE);
        extras.putString("selection", KEY_API_KEY + "=?");
        extras.putStringArray("selectionArgs", new String[]{apiKey});
        extras.putParcelableArray("contentValues", values);
        context.getContentResolver().call(CacheUri.ACTIVITY_CATEGORY_CACHE, CacheProvider.FUNCTION_CACHE, null, extras);
    }
}
