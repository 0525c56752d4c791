/*
 * Checks CacheProvider's scene table through a ContentResolver. Rows are visible and changeable
 * only under the uid stored in LocalPreferences, and writes notify a ChangeNotifier registered on
 * the scene URI. setUp acts as uid 7 and records every dirty URI, keys() lists the key column in
 * insertion order, and idle() runs the main looper so queued notices arrive. A second test checks
 * that SceneCache.updateAll replaces the whole stored set.
 */
package com.taltevo.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.cache.provider.CacheProvider.CacheUri;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.rest.ui.user.SceneDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheProviderTest {

    private Context context;
    private ContentResolver resolver;
    private final List<Uri> notices = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // Rows are kept per user, and uid 7 is the account these tests act as.
        LocalPreferences.saveUid(context, 7L);
        new ChangeNotifier(context, CacheUri.SCENE, new ChangeNotifier.ContentListener() {
            @Override
            public void onContentDirty(Uri uri) {
                notices.add(uri);
            }
        }).register();
    }

    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        // Sorted by _id, so keys come out in insertion order.
        Cursor c = resolver.query(CacheUri.SCENE, new String[]{CacheDBHelper.COLUMN_KEY}, null, null, "_id");
        while (c.moveToNext()) {
            keys.add(c.getString(0));
        }
        c.close();
        return keys;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void insertQueryUpdateDeleteAreScopedToTheUserAndNotified() {
        ContentValues values = new ContentValues();
        values.put(CacheDBHelper.COLUMN_KEY, "a");
        Uri row = resolver.insert(CacheUri.SCENE, values);
        assertNotNull(row);
        idle();
        // The row URI is notified; the observer reports the URI it registered.
        assertEquals(Arrays.asList(CacheUri.SCENE), notices);
        assertEquals(Arrays.asList("a"), keys());

        values.put(CacheDBHelper.COLUMN_KEY, "b");
        // Updating through the row URI changes just that row, so the count is 1.
        assertEquals(1, resolver.update(row, values, null, null));
        assertEquals(Arrays.asList("b"), keys());

        // Another account sees none of these rows and cannot delete them.
        LocalPreferences.saveUid(context, 8L);
        assertTrue(keys().isEmpty());
        // Another user's delete returns 0 rather than failing.
        assertEquals(0, resolver.delete(CacheUri.SCENE, null, null));
        // The uid is restored so that the final delete runs as the owner of the rows.
        LocalPreferences.saveUid(context, 7L);

        assertEquals(1, resolver.delete(CacheUri.SCENE, CacheDBHelper.COLUMN_KEY + "=?", new String[]{"b"}));
        assertTrue(keys().isEmpty());
        idle();
        // Counted only after idling, because notices are delivered on the main looper.
        assertEquals(3, notices.size());
    }

    @Test
    public void functionCacheReplacesTheSet() {
        SceneDTO one = new SceneDTO();
        one.setSceneToken("t1");
        one.setName("一号楼");
        SceneDTO two = new SceneDTO();
        two.setSceneToken("t2");
        SceneCache.updateAll(context, Arrays.asList(one, two));
        // The second call stores only t2 and drops t1, rather than adding to the set.
        SceneCache.updateAll(context, Arrays.asList(two));
        idle();
        assertEquals(Arrays.asList("t2"), keys());
        assertEquals("t2", SceneCache.getAll(context).get(0).getSceneToken());
        // Two notices for two updateAll calls, although the first call wrote two rows.
        assertEquals(Arrays.asList(CacheUri.SCENE, CacheUri.SCENE), notices);
    }
}
