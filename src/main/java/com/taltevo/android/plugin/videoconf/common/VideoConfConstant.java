package com.taltevo.android.plugin.videoconf.common;

/**
 * Where the video-conference screens run: set by MainFragment when it opens, read by its requests.
 */
public class VideoConfConstant {
    public static Integer NAMESPACE;
    public static Long COMMUNITY_ID;
    public static Long ENTITY_CONTEXT_ID;
    public static String ENTITY_CONTEXT_DISPLAY;
    public static String APPLICATION_ID;
    public static String USER_ALIAS;
}
