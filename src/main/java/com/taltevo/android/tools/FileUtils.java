package com.taltevo.android.tools;

import android.content.Context;
import android.os.Environment;

import com.taltevo.android.app.TaltevoApp;

import java.io.File;

public class FileUtils {

    /**
     * External storage when it is mounted, otherwise the app's own files folder.
     */
    private static File getBaseDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return context.getFilesDir();
    }

    public static void mkdirs(File parent, String relPath) {
        File dir = new File(parent, relPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The folder relPath under the storage base, created when missing.
     */
    public static File getDir(Context context, String relPath) {
        File dir = new File(getBaseDir(context), relPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes everything inside the folder relPath; the folder itself stays.
     */
    public static void clearChildFile(String relPath) {
        delFiles(new File(getBaseDir(TaltevoApp.getContext()), relPath));
    }

    /**
     * Deletes the folder's content recursively; the folder itself stays.
     */
    public static void delFiles(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                delFiles(child);
            }
            child.delete();
        }
    }
}
