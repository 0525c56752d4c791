/*
 * Sets up crash reporting through CrashReport and tags reports with a scene id that marks the
 * build type. init takes the application context from whatever context it is given, builds a
 * UserStrategy and starts reporting. It then calls resetBuglySceneTag, so each session carries one
 * of the three tag ids held here. isChangeSceneTag lets callers check whether a tag outside those
 * three has been set since.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CrashMonitorManager {

    private static final String TAG = "CrashMonitorManager";
    /**
     * Three distinct scene tag ids, one per build type; isChangeSceneTag treats any other value as
     * a changed tag.
     */
    private static final int BUGLY_USER_SCENE_TAG_RELEASE = 71751;
    private static final int BUGLY_USER_SCENE_TAG_DEBUG = 71752;
    private static final int BUGLY_USER_SCENE_TAG_BETA = 71753;

    /**
     * 在Application中初始化
     */
    public static void init(Context context) {
        if(context == null){
            return;
        }
        Context appContext = context.getApplicationContext();
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(appContext);
        String appID = appContext.getString(R.string.bugly_appid);
        String packageName = appContext.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        // Uploads are allowed only from the process whose name equals the package name; if the
        // process name can't be read, uploading is allowed anyway.
        userStrategy.setUploadProcess((processName == null) || processName.equals(packageName));
        userStrategy.setAppVersion("7.1.0");
        userStrategy.setAppPackageName("com.taltevo.android.videoconf");
        userStrategy.setAppReportDelay(3000);//设置报告延迟发送
        //初始化Bugly CrashReport
        CrashReport.initCrashReport(appContext,appID,"debug".equalsIgnoreCase("release"),userStrategy);

        resetBuglySceneTag(context);

        // 非正式环境根据开发者选项判断是否开启Bugly上报功能
        if (!"release".equalsIgnoreCase("release")) {
            if ("beta".equalsIgnoreCase("release")) {
                boolean buglyOpenFlag = LocalPreferences.getBoolean(appContext, "developer_options_bugly", true);
                if (!buglyOpenFlag) {
                    closeBugly();
                }
            } else {
                boolean buglyOpenFlag = LocalPreferences.getBoolean(appContext, "developer_options_bugly", false);
                if (!buglyOpenFlag) {
                    closeBugly();
                }
            }
        }
    }

    /**
     * 关闭上报
     */
    public static void closeBugly() {
        CrashReport.closeBugly();
    }

    /**
     * 设置用户场景标签
     * @param sceneCode
     */
    public static void setUserSceneTag(Context context, int sceneCode){
        CrashReport.setUserSceneTag(context.getApplicationContext(), sceneCode);
    }

    public static void resetBuglySceneTag(Context context) {
        // Picks the tag from the same build-type literals as init; as written, the release tag is
        // set.
        if ("release".equalsIgnoreCase("release")) {
            setUserSceneTag(context.getApplicationContext(), BUGLY_USER_SCENE_TAG_RELEASE);
        } else if ("beta".equalsIgnoreCase("release")) {
            setUserSceneTag(context.getApplicationContext(), BUGLY_USER_SCENE_TAG_BETA);
        } else {
            setUserSceneTag(context.getApplicationContext(), BUGLY_USER_SCENE_TAG_DEBUG);
        }
    }

    public static boolean isChangeSceneTag(Context context) {
        // Returns true for any tag id other than the three build-type ids held in this class.
        int tagId = CrashReport.getUserSceneTagId(context.getApplicationContext());
        if ((tagId != BUGLY_USER_SCENE_TAG_RELEASE) &&
                (tagId != BUGLY_USER_SCENE_TAG_BETA) &&
                (tagId != BUGLY_USER_SCENE_TAG_DEBUG)) {
            return true;
        }
        return false;
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // The first line of /proc/<pid>/cmdline holds the process name; trim also strips the
            // trailing NUL bytes that follow it in that file.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

}
