/*
 * Checks FragmentLaunch from start to end. launch starts the FragmentLaunch activity in a new
 * task, carrying a fragment class name and arguments. The activity shows that fragment in
 * android.R.id.content with those arguments and takes its action bar title from displayName. It
 * also passes permission results on to the fragment.
 */
package com.taltevo.android.core;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentLaunchTest {

    /**
     * Records the last permission result it receives so the test can see what the host forwarded;
     * a requestCode of -1 means none has arrived.
     */
    public static class ProbeFragment extends BaseFragment {
        int requestCode = -1;
        int[] grantResults;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.grantResults = grantResults;
        }
    }

    @Test
    public void hostsTheNamedFragmentWithItsArgumentsAndHandsItPermissionResults() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putString("displayName", "公开群");
        args.putLong("key_group_id", 7L);
        FragmentLaunch.launch(app, ProbeFragment.class.getName(), args);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentLaunch.class.getName(), intent.getComponent().getClassName());
        // The launch starts from the application context rather than an activity, so the new-task
        // flag is required for startActivity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Robolectric only records the started intent, so the test replays it into a real activity
        // lifecycle.
        FragmentLaunch activity = Robolectric.buildActivity(FragmentLaunch.class, intent).setup().get();
        ProbeFragment fragment = (ProbeFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertEquals(7L, fragment.getArguments().getLong("key_group_id"));
        // The extras reach the fragment both as its arguments and through the host activity's own
        // intent.
        assertEquals(7L, fragment.getActivity().getIntent().getLongExtra("key_group_id", 0));
        assertEquals("公开群", activity.getSupportActionBar().getTitle());

        // Calling the activity's handler checks that it forwards the result unchanged to the
        // fragment in the content container.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, fragment.requestCode);
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, fragment.grantResults);
    }
}
