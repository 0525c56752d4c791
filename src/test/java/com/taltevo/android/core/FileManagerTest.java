/*
 * Checks FileManager.ClearCache. It must delete files in the temp, avatar and cache directories
 * and blank the JS cache version and disclaimer preferences, while the last logon account
 * preference survives the clear.
 */
package com.taltevo.android.core;

import android.content.Context;

import com.taltevo.android.browser.BrowserPerferences;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.preferences.LocalPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /**
     * Writes a one-byte file, creating parent directories as needed. It then backdates the file by
     * 60000 ms, one minute, so it is older than the clear that follows.
     */
    private static File write(File file) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(1);
        out.close();
        // the app cache is cleared only for entries older than the clear
        file.setLastModified(System.currentTimeMillis() - 60000L);
        return file;
    }

    @Test
    public void clearCacheDeletesCachedFilesAndResetsTheirSettings() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File temp = write(FileManager.getTempFile(context, "a.jpg"));
        File avatar = write(FileManager.getAvatarFile(context, "me.png"));
        // A file in a subdirectory of the cache dir checks that the clear reaches nested entries.
        File cached = write(new File(context.getCacheDir(), "pages/p1"));
        SharedPreferenceManager.saveJsCacheVersion(context, "12");
        LocalPreferences.saveString(context, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, "yes");
        LocalPreferences.saveString(context, "pref_key_last_logon_account", "13800000000");

        assertTrue(FileManager.ClearCache(context));

        assertFalse(temp.exists());
        assertFalse(avatar.exists());
        assertFalse(cached.exists());
        // The cleared keys read back as empty text rather than the null default passed in, so they
        // are kept with an empty value instead of being removed.
        assertEquals("", SharedPreferenceManager.getString(context, "js_cache_version", null));
        assertEquals("", LocalPreferences.getString(context, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, null));
        // The logon account is not among the cleared preferences and keeps its saved value.
        assertEquals("13800000000", LocalPreferences.getString(context, "pref_key_last_logon_account", null));
    }
}
