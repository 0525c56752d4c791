/*
 * Tests the shared BaseFragmentActivity through a bare HostActivity subclass. It covers the
 * handling of AuthChangedEvent states posted on EventBus: logging on again with the stored token,
 * returning to logon when the token is refused, the kick-off confirmation dialog, and exit, which
 * acts only from the focused window. It also covers throttling of menu clicks per item and the
 * progress dialog. The test subscribes itself to EventBus to record every auth status code, so
 * that a later SUCCESS can be awaited; it registers in setUp and must unregister in tearDown so
 * that later tests do not deliver events to it.
 */
package com.taltevo.android.core;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.stub.Backend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    /** The plainest screen on the base, counting the throttled menu clicks. */
    public static class HostActivity extends BaseFragmentActivity {
        int mildClicks;

        @Override
        public boolean onOptionsItemMildSelected(MenuItem item) {
            mildClicks++;
            return true;
        }
    }

    private Application app;
    private Backend backend;
    private final List<Integer> authEvents = new ArrayList<>();
    /**
     * Kept so that a test can change focus or pause the activity after setup.
     */
    private ActivityController<HostActivity> controller;

    @Subscribe
    public void onAuthChanged(AuthChangedEvent event) {
        authEvents.add(event.status);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Screens start focused because an unfocused window ignores EXIT, as the exit test shows.
     */
    private HostActivity startFocused() {
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /**
     * Posts the state's code, then advances the main looper by 300 ms so that handlers posted or
     * delayed onto it have run before the caller checks.
     */
    private void post(AuthorizationState state, String desc) {
        EventBus.getDefault().post(new AuthChangedEvent(state.code, desc));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Fails with an exception if no activity was started.
     */
    private String nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void invalidLogsOnAgainWithTheStoredToken() {
        Session.logOn(app, backend);
        HostActivity activity = startFocused();

        post(AuthorizationState.INVALID, null);
        // With a valid stored token, INVALID ends in a SUCCESS event, and the user stays logged in
        // with the screen open.
        Async.waitFor(() -> authEvents.contains(AuthorizationState.SUCCESS.code));

        assertTrue(LocalPreferences.isLoggedIn(app));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void invalidWithARefusedTokenReturnsToLogon() {
        // A token the stub backend does not know, marked as logged in, so the attempt to log on
        // again is refused.
        LocalPreferences.saveToken(app, "no-such-token");
        LocalPreferences.saveLoggedIn(app, true);
        HostActivity activity = startFocused();

        post(AuthorizationState.INVALID, null);
        Async.waitFor(activity::isFinishing);

        assertFalse(LocalPreferences.isLoggedIn(app));
        // A refusal resets the token to an empty string, disconnects the client and opens logon.
        assertEquals("", LocalPreferences.getToken(app));
        assertFalse(TaltevoApp.getClientController().isConnected());
        assertEquals(LogonActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void kickOffAsksThenReturnsToLogon() {
        Session.logOn(app, backend);
        HostActivity activity = startFocused();

        // KICK_OFF shows its description in a dialog and changes nothing until the dialog is
        // confirmed.
        post(AuthorizationState.KICK_OFF, "您的账号已在其他设备登录");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的账号已在其他设备登录",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(LocalPreferences.isLoggedIn(app));

        // Confirming logs the user out and opens logon, but unlike EXIT it leaves this activity
        // unfinished.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(LocalPreferences.isLoggedIn(app));
        assertEquals(LogonActivity.class.getName(), nextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitReturnsToLogonButOnlyFromTheFocusedWindow() {
        Session.logOn(app, backend);
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();

        // The window has no focus yet, so this EXIT must be ignored.
        post(AuthorizationState.EXIT, null);
        assertFalse(activity.isFinishing());

        controller.windowFocusChanged(true);
        post(AuthorizationState.EXIT, null);

        assertTrue(activity.isFinishing());
        assertFalse(LocalPreferences.isLoggedIn(app));
        assertEquals(LogonActivity.class.getName(), nextStartedActivity());

        // the logon screen itself stays as it is
        ActivityController<LogonActivity> logon = Robolectric.buildActivity(LogonActivity.class).setup();
        logon.windowFocusChanged(true);
        post(AuthorizationState.EXIT, null);
        assertFalse(logon.get().isFinishing());
    }

    @Test
    public void menuClicksAreThrottledPerItemAndHomeFinishes() throws InterruptedException {
        HostActivity activity = startFocused();
        MenuItem item = new RoboMenuItem(42);

        // The throttle is per item id: an immediate repeat of 42 is dropped, 43 passes, and 42
        // passes again after 250 ms, so the window is shorter than 250 ms.
        assertTrue(activity.onOptionsItemSelected(item));
        activity.onOptionsItemSelected(item);
        assertEquals(1, activity.mildClicks);
        activity.onOptionsItemSelected(new RoboMenuItem(43));
        assertEquals(2, activity.mildClicks);
        Thread.sleep(250);
        activity.onOptionsItemSelected(item);
        assertEquals(3, activity.mildClicks);

        // The home item finishes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressDialogIgnoresBackAndCloses() {
        HostActivity activity = startFocused();
        // showProgress with null shows no dialog.
        activity.showProgress(null);
        assertNull(ShadowDialog.getLatestDialog());

        activity.showProgress();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("请稍候…", shadowOf(dialog).getMessage().toString());
        // A full press and release of back must leave the dialog open.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        activity.hideProgress();
        assertFalse(dialog.isShowing());
        // showWaitingDialog shows the same ProgressDialog object again rather than a new one.
        activity.showWaitingDialog();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());

        // Pausing the activity dismisses the dialog.
        controller.pause();
        assertFalse(dialog.isShowing());
    }
}
