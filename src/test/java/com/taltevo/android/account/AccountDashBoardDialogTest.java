/*
 * Drives AccountDashBoardDialog under Robolectric against a stub backend in one end-to-end
 * scenario. A logged-on user joins two enterprises, and the dialog's sync lists them and makes the
 * first the current scene. Clicking the second row switches the scene, a reopened dialog keeps
 * that pick, and a tap on the header closes the dialog and starts AccountFragment inside
 * FragmentLaunch.
 */
package com.taltevo.android.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.dialog.AccountDashBoardDialog;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.android.vendor.main.fragment.AccountFragment;
import com.taltevo.stub.Backend;
import com.taltevo.stub.VideoConfApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountDashBoardDialogTest {

    /**
     * SceneHelper keeps the current scene outside the test instance, so it is reset after each
     * test to stop the picked scene leaking into the next one.
     */
    @After
    public void tearDown() {
        SceneHelper.changeScene(null);
    }

    @Test
    public void syncsTheUsersScenesSwitchesSceneAndOpensTheAccountScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start(app);
        long uid = Session.logOn(app, backend);
        // Two memberships, enterprises 101 and 102, so the list should end with exactly two rows
        // and the scene tokens "enterprise-101" and "enterprise-102".
        backend.module(VideoConfApi.class).join(uid, 101);
        backend.module(VideoConfApi.class).join(uid, 102);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AccountDashBoardDialog dialog = new AccountDashBoardDialog(activity, true);
        dialog.show();
        assertEquals(Session.NICK_NAME, ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        // the dialog's sync brings the user's scenes and makes the first current
        Session.runStartedSync(app);
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // The rows arrive asynchronously after the sync, so the count is awaited instead of being
        // asserted at once.
        Async.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("enterprise-101", SceneHelper.getToken());
        // Position 1 is the second membership, enterprise 102; the adapter builds a fresh row view
        // so its address text can be read.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("蓝海贸易有限公司", ((TextView) row.findViewById(R.id.tv_addr)).getText().toString());

        // The scene token changes as soon as the click is handled, but the check-mark icon is
        // redrawn later, so it is waited for.
        list.performItemClick(row, 1, 1);
        assertEquals("enterprise-102", SceneHelper.getToken());
        Async.waitFor(() -> list.getAdapter().getView(1, null, list)
                .findViewById(R.id.img_checkable).getVisibility() == View.VISIBLE);
        // opened again, its sync keeps the picked scene, which is still one of the user's
        dialog.dismiss();
        dialog = new AccountDashBoardDialog(activity, true);
        dialog.show();
        Session.runStartedSync(app);
        assertEquals("enterprise-102", SceneHelper.getToken());

        // The header tap must both dismiss the dialog and record a FragmentLaunch intent whose
        // fragment-name extra is AccountFragment.
        dialog.findViewById(R.id.layout_dashboard_header).performClick();
        assertFalse(dialog.isShowing());
        Intent account = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountFragment.class.getName(), account.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
    }
}
