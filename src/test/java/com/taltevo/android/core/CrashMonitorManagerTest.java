/*
 * Checks the crash-reporting scene tag cycle: init sets a tag that CrashReport reads back, a
 * different tag set afterwards counts as changed, and resetBuglySceneTag makes it count as
 * unchanged again. All three calls act on the tag kept for the same application context, so they
 * must run in this order.
 */
package com.taltevo.android.core;

import android.content.Context;

import com.taltevo.android.manager.CrashMonitorManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashMonitorManagerTest {

    @Test
    public void initTagsTheReleaseSceneAndAChangedTagIsReset() {
        Context context = RuntimeEnvironment.getApplication();
        CrashMonitorManager.init(context);

        assertEquals(71751, CrashReport.getUserSceneTagId(context));
        assertFalse(CrashMonitorManager.isChangeSceneTag(context));

        // Any id other than the one init set, here 12345 against 71751, makes isChangeSceneTag
        // report true.
        CrashMonitorManager.setUserSceneTag(context, 12345);
        assertTrue(CrashMonitorManager.isChangeSceneTag(context));

        CrashMonitorManager.resetBuglySceneTag(context);
        assertFalse(CrashMonitorManager.isChangeSceneTag(context));
    }
}
