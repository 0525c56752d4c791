/*
 * Keeps the app's relative storage paths under one root, turns them into directories and files
 * through FileUtils, and clears caches. Most getters pass a relative path to FileUtils.getDir and,
 * where one is given, join a file name onto the result. createImagePath instead builds an absolute
 * path on the external storage root. ClearCache empties the custom folders, resets two stored
 * preferences and then deletes the contents of the app's file and cache folders by modification
 * time.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.taltevo.android.browser.BrowserPerferences;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.FileUtils;

import java.io.File;

/**
 * 文件保存管理
 */
public class FileManager {

    private final static String TAG = FileManager.class.getSimpleName();

    /**
     * Every other path constant is built by appending to this root, so changing it moves all the
     * app folders together.
     */
    public final static String PATH_ROOT = "taltevo/Android_OA/";

    public final static String PATH_CRASH_FILE = PATH_ROOT + "crash/";

    public final static String PATH_FILES = PATH_ROOT + "files";

    // 头像存放路径
    private final static String PATH_AVATAR = PATH_ROOT + "avatar/";

    // 缓存图片存放路径
    private final static String PATH_CACHE_PICTURE = PATH_ROOT + "cache_pictures/";

    //临时文件
    private final static String PATH_TEMP_FILE = PATH_ROOT + "temp/";

    //语音文件保存
    private final static String PATH_VOICE_FILE = PATH_ROOT + "voice/";

    //开发者模式下文件保存路径保存
    private static final String PATH_DEVELOPER_FILE = PATH_ROOT + "developer/";

    //资源文件
    private static final String PATH_RESOURCES = PATH_ROOT + "resources/";

    //网页文件
    private static final String PATH_WEB_FILE = PATH_ROOT + "web/";

    //日志打印
    private static final String PATH_LOG = PATH_ROOT + "log/";

    public static void createRootFile() {
        // Only the root and files folders are created here, and only when external storage is
        // mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcard = Environment.getExternalStorageDirectory();
            FileUtils.mkdirs(sdcard, PATH_ROOT);
            FileUtils.mkdirs(sdcard, PATH_FILES);
        }
    }

    public static File getAvatarFile(Context ctx, String fileName) {
        File dir = FileUtils.getDir(ctx, PATH_AVATAR);
        return new File(dir, fileName);
    }

    public static File getCachePicFile(Context cxt, String url) {
        String filepath;
        // The file name is the decimal hash code of the URL, so the same URL always maps to the
        // same file; names can be negative, such as -6789, because hash codes can be.
        filepath = String.valueOf(url.hashCode());
        File dir = FileUtils.getDir(cxt, PATH_CACHE_PICTURE);
        return new File(dir, filepath);
    }

    public static File getTempFile(Context ctx, String fileName) {
        return new File(getTempFileDir(ctx), fileName);
    }

    public static File getTempFileDir(Context ctx) {
        return FileUtils.getDir(ctx, PATH_TEMP_FILE);
    }

    public static File getCrashFileDir(Context ctx) {
        return FileUtils.getDir(ctx, PATH_CRASH_FILE);
    }

    public static File getVoiceFileDir(Context ctx) {
        return FileUtils.getDir(ctx, PATH_VOICE_FILE);
    }

    public static File getFilesDir(Context ctx) {
        return FileUtils.getDir(ctx, PATH_FILES);
    }

    public static File getDeveloperFileDir(Context ctx) {
        return FileUtils.getDir(ctx, PATH_DEVELOPER_FILE);
    }

    public static File getWebFileDir(Context ctx) {
        return FileUtils.getDir(ctx, PATH_WEB_FILE);
    }

    public static File getResourceFile(Context ctx, String fileName) {
        return new File(getResourceFileDir(ctx), fileName);
    }

    public static File getResourceFileDir(Context ctx) {
        return FileUtils.getDir(ctx, PATH_RESOURCES);
    }

    public static String getLogFolder(Context ctx) {
        return FileUtils.getDir(ctx, PATH_LOG).getAbsolutePath();
    }

    /**
     * 清理应用的内部文件、缓存目录及外部缓存目录
     */
    private static void clearAppCache(Context context) {
        // Each call takes its own current time, and files modified before that moment are deleted,
        // which covers nearly every existing file.
        clearCacheFolder(context.getFilesDir(), System.currentTimeMillis());
        clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
        // getExternalCacheDir exists from API 8, so the external cache is cleared only on those
        // versions.
        if (isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            clearCacheFolder(context.getExternalCacheDir(), System.currentTimeMillis());
        }
    }

    /**
     * clear the cache in recursive mode
     */
    private static int clearCacheFolder(File dir, long curTime) {
        int deletedFiles = 0;
        // A null argument or one that is not a directory deletes nothing and returns 0.
        if (dir != null && dir.isDirectory()) {
            try {
                // A subdirectory's children are cleared first so the subdirectory itself can then
                // be deleted if it is empty; a null listing throws inside the try, stops this
                // level and returns the count so far.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    // A directory is counted too when its delete succeeds, so the total includes
                    // folders that were emptied.
                    if (child.lastModified() < curTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    private static boolean isMethodsCompat(int versionCode) {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        return currentVersion >= versionCode;
    }

    public static String createImagePath(Context context) {
        // Builds an absolute path ending in cache_pictures/picture_<millis>.jpg, with no
        // FileUtils.getDir lookup.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FileManager.PATH_CACHE_PICTURE + "picture_" + System.currentTimeMillis() + ".jpg";
        File file = new File(path);
        if (!file.exists()) {
            // Only the parent folders are created; the image file itself is left for the caller to
            // write.
            file.getParentFile().mkdirs();
        }
        ELog.i(TAG, "createImagePath() -- picture path = " + path);
        return path;
    }

    /**
     * 清除缓存文件夹
     * 1. 清除应用缓存目录下的所有文件和文件夹  eg:Android/data/package name/cache
     * 2. 清除自定义的文件目录下的文件 eg: taltevo/Android_OA/avatar/
     * @return 是否删除成功
     */
    public static boolean ClearCache(Context context) {
        boolean result = false;
        // Any exception stops the remaining steps and leaves the result false; it is true only
        // when every step ran without throwing.
        try {
            // Clear custom directory
            FileUtils.clearChildFile(PATH_AVATAR);
            FileUtils.clearChildFile(PATH_TEMP_FILE);
            FileUtils.clearChildFile(PATH_CACHE_PICTURE);
            FileUtils.clearChildFile(PATH_CRASH_FILE);
            FileUtils.clearChildFile(PATH_VOICE_FILE);
            FileUtils.clearChildFile(PATH_DEVELOPER_FILE);
            FileUtils.clearChildFile(PATH_RESOURCES);
            FileUtils.clearChildFile(PATH_FILES);

            // 清除js缓存版本号
            SharedPreferenceManager.saveJsCacheVersion(context, "");
            // Clear app files and cache directories
            clearAppCache(context);
            // Clear External Storage : Android/data/package name/cache
            FileUtils.delFiles(context.getExternalCacheDir());

            // 重置免责声明
            LocalPreferences.saveString(context, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, "");
            result = true;
        } catch (Exception e) {
        }

        return result;
    }

}
