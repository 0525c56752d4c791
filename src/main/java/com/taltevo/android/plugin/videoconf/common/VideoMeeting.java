package com.taltevo.android.plugin.videoconf.common;

import android.content.Context;

/**
 * The meeting session of the app: holds the application context the meeting screens work with.
 */
public class VideoMeeting {
    private static final VideoMeeting INSTANCE = new VideoMeeting();

    private Context mContext;

    public static VideoMeeting getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        mContext = context.getApplicationContext();
    }
}
