package com.taltevo.android.cache;

import android.os.Environment;

import com.taltevo.android.app.TaltevoApp;

import java.io.File;

public class CacheUtil {

    /**
     * Free bytes where the app keeps its cache: external storage when mounted, otherwise the
     * internal cache folder; 0 when neither is there.
     */
    public static long diskFreeToUse() {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStorageDirectory();
        } else if (TaltevoApp.getContext() != null) {
            dir = TaltevoApp.getContext().getCacheDir();
        }
        if (dir == null || !dir.exists()) {
            return 0;
        }
        return dir.getUsableSpace();
    }
}
