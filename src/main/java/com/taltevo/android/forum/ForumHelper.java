package com.taltevo.android.forum;

/**
 * Forum ids the app knows.
 */
public class ForumHelper {

    private static final long FEEDBACK_FORUM_ID = 1L;

    public static Long getFeedbackForumId() {
        return FEEDBACK_FORUM_ID;
    }
}
