package com.taltevo.android.core;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.taltevo.android.router.Router;
import com.taltevo.android.router.RouterCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * The annotation registers two paths for this activity and names displayName as a string
     * parameter taken from the query.
     */
    @com.taltevo.android.annotation.Router(value = {"test/routed", "punch"}, stringParams = {"displayName"})
    public static class RoutedActivity extends Activity {
    }

    /**
     * Records each callback in the order it arrives, so a whole sequence can be compared as one
     * string.
     */
    private final List<String> calls = new ArrayList<>();

    private final RouterCallback callback = new RouterCallback() {
        @Override
        public void notFound(Context context, Uri uri) {
            calls.add("notFound " + uri);
        }

        @Override
        public void beforeOpen(Context context, Uri uri) {
            calls.add("beforeOpen");
        }

        @Override
        public void afterOpen(Context context, Uri uri) {
            calls.add("afterOpen");
        }

        @Override
        public void error(Context context, Uri uri, Throwable throwable) {
            calls.add("error");
        }
    };

    @Test
    public void opensTheActivityRegisteredForTheRouteWithItsParams() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = new ActivityInfo();
        info.packageName = app.getPackageName();
        info.name = RoutedActivity.class.getName();
        // The activity is registered with the shadow package manager so that starting it resolves.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);

        // The query value is percent-encoded UTF-8; the extra checked below shows the router
        // decodes it before passing it on.
        assertTrue(Router.open(app, "zl://test/routed?displayName=%E6%89%93%E5%8D%A1", callback));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, RoutedActivity.class), intent.getComponent());
        assertEquals("打卡", intent.getStringExtra("displayName"));
        // beforeOpen and afterOpen each run once, in that order, around a successful open, and
        // error is not called.
        assertEquals("[beforeOpen, afterOpen]", calls.toString());

        calls.clear();
        assertFalse(Router.open(app, "zl://attendance/unknown", callback));
        // For an unknown path only notFound runs, receiving the full URI; neither beforeOpen nor
        // afterOpen is called.
        assertEquals("[notFound zl://attendance/unknown]", calls.toString());
    }
}
