/*
 * Reads and rewrites the whole set of cached scenes in the provider's SCENE table. getAll returns
 * them in row order, oldest first, and leaves out rows that do not parse. updateAll passes the
 * full new list to the provider's FUNCTION_CACHE call with no selection, so the call covers every
 * scene row rather than a single key.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.ui.user.SceneDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's scenes, kept in the provider's scene table keyed by scene token.
 */
public class SceneCache {

    public static List<SceneDTO> getAll(Context context) {
        List<SceneDTO> scenes = new ArrayList<>();
        // Only the JSON column is requested, which is why column 0 is read below.
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.SCENE,
                new String[]{CacheDBHelper.COLUMN_JSON}, null, null, "_id ASC");
        if (cursor == null) {
            return scenes;
        }
        try {
            while (cursor.moveToNext()) {
                SceneDTO scene = GsonHelper.fromJson(cursor.getString(0), SceneDTO.class);
                // A row whose JSON yields null is left out of the list rather than added as null.
                if (scene != null) {
                    scenes.add(scene);
                }
            }
        } finally {
            cursor.close();
        }
        return scenes;
    }

    /** Replaces all the user's cached scenes with these, in one transaction. */
    public static void updateAll(Context context, List<SceneDTO> scenes) {
        // A null list becomes an empty array. It still goes to the provider with the null
        // selection.
        ContentValues[] values = new ContentValues[scenes == null ? 0 : scenes.size()];
        for (int i = 0; i < values.length; i++) {
            SceneDTO scene = scenes.get(i);
            values[i] = new ContentValues();
            // Rows are keyed by scene token, but getAll does not use the key when reading them
            // back.
            values[i].put(CacheDBHelper.COLUMN_KEY, scene.getSceneToken());
            values[i].put(CacheDBHelper.COLUMN_JSON, GsonHelper.toJson(scene));
        }
        Bundle extras = new Bundle();
        extras.putParcelable("uri", CacheProvider.CacheUri.SCENE);
        extras.putString("selection", null);
        extras.putStringArray("selectionArgs", null);
        extras.putParcelableArray("contentValues", values);
        context.getContentResolver().call(CacheProvider.CacheUri.SCENE, CacheProvider.FUNCTION_CACHE, null, extras);
    }
}
