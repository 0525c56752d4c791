/*
 * Exercises the start-up path of MainActivity under Robolectric with a local backend. The steps
 * covered are the runtime permission request, a start-up user sync gated by two preferences, the
 * nickname completion screen, external storage setup, notification extras, deep links and activity
 * results. Each test builds a fresh activity through start(), which runs the whole setup
 * lifecycle. The outcome is judged by which fragment occupies R.id.content and which activity was
 * started. markSynced() writes the preferences that make the screen skip the sync. A changed
 * stored version or the failure flag makes the sync run again.
 */
package com.taltevo.android.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.group.fragment.PublicGroupInfoFragment;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.events.webview.JsCallbackEvent;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.plugin.videoconf.VmJoinmeetingActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.AccountInfoCompleteActivity;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.MainFragment;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.stub.Backend;
import com.taltevo.stub.UserApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The nine permissions that tests grant up front so the main screen does not stop at a
     * permission request. The first test relies on the request having this same length.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.RECORD_AUDIO};

    @com.taltevo.android.annotation.Router("meeting/join")
    public static class LinkedActivity extends Activity {
    }

    private Application app;
    private Backend backend;
    /**
     * Filled by onJsCallback, and only while this test object is registered on the default
     * EventBus, which happens just around the 999 result in the links test.
     */
    private final List<JsCallbackEvent> jsEvents = new ArrayList<>();

    @Subscribe
    public void onJsCallback(JsCallbackEvent event) {
        jsEvents.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
    }

    private ActivityController<MainActivity> start(Intent intent) {
        // setup() moves the activity through create, start, post-create, resume and visible, so
        // its start-up work has already begun when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private Intent intent() {
        return new Intent(app, MainActivity.class);
    }

    /**
     * Returns the fragment in R.id.content. It is null while the permission request or the
     * start-up sync still holds back the main content.
     */
    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Records no sync failure and the current build's version code as the last logon version, so
     * the next start goes straight to MainFragment.
     */
    private void markSynced() {
        LocalPreferences.saveBoolean(app, "pref_key_initial_sync_failed", false);
        LocalPreferences.saveInt(app, "pref_key_latest_logon_version", StaticUtils.getVersionCode());
    }

    @Test
    public void asksPermissionsThenSyncsTheUserAndShowsTheMainScreen() {
        Session.logOn(app, backend);
        // Clears the cached user, so the nickname asserted after the sync can only have come from
        // the backend.
        UserCacheSupport.update(app, null);
        MainActivity activity = start(intent()).get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // All nine permissions are asked for in one request, and no content fragment exists until
        // it is answered.
        assertEquals(9, request.requestedPermissions.length);
        assertNull(content(activity));

        shadowOf(app).grantPermissions(PERMISSIONS);
        // A new int[9] holds nine zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[9]);
        Async.waitFor(() -> content(activity) instanceof MainFragment);
        assertEquals(Session.NICK_NAME, UserCacheSupport.get(app).getNickName());
        assertFalse(LocalPreferences.getBoolean(app, "pref_key_initial_sync_failed", true));
    }

    @Test
    public void syncsOnlyForANewVersionOrAVisitor() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        long uid = Session.logOn(app, backend);
        markSynced();
        // The nickname changes on the server after markSynced. Whether the cache picks the change
        // up shows whether a sync ran.
        backend.module(UserApi.class).setNickName(uid, "新昵称");

        // synced before with this version: straight to the main screen, the cache as it was
        MainActivity same = start(intent()).get();
        assertTrue(content(same) instanceof MainFragment);
        assertEquals(Session.NICK_NAME, UserCacheSupport.get(app).getNickName());

        // an older version synced last: the sync runs again
        LocalPreferences.saveInt(app, "pref_key_latest_logon_version", 1);
        MainActivity newer = start(intent()).get();
        Async.waitFor(() -> content(newer) instanceof MainFragment);
        assertEquals("新昵称", UserCacheSupport.get(app).getNickName());

        // a visitor: the sync has nothing to fetch and hands on at once
        LocalPreferences.offLine(app);
        markSynced();
        MainActivity visitor = start(intent()).get();
        assertTrue(content(visitor) instanceof MainFragment);
    }

    @Test
    public void aUserWithoutNickNameCompletesItOrLeaves() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        long uid = Session.logOn(app, backend);
        // An empty nickname on the server makes the sync ask for AccountInfoCompleteActivity
        // through startActivityForResult instead of showing the main content.
        backend.module(UserApi.class).setNickName(uid, "");
        MainActivity activity = start(intent()).get();
        Async.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountInfoCompleteActivity.class.getName(), asked.intent.getComponent().getClassName());

        AccountInfoCompleteActivity info = Robolectric.buildActivity(AccountInfoCompleteActivity.class,
                asked.intent).setup().get();
        ((EditText) info.findViewById(R.id.et_nick_name)).setText(" 小明 ");
        info.findViewById(R.id.btn_submit).performClick();
        Async.waitFor(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("小明", backend.module(UserApi.class).userInfo(uid).getNickName());
        // The two activities are built separately, so the result is handed back to MainActivity by
        // hand. Idling the main looper then lets it put MainFragment in place.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof MainFragment);

        // back from the completion screen leaves the app
        backend.module(UserApi.class).setNickName(uid, "");
        // The failure flag makes this second start run the sync again, which brings back the
        // completion request for the emptied nickname.
        LocalPreferences.saveBoolean(app, "pref_key_initial_sync_failed", true);
        MainActivity again = start(intent()).get();
        Async.waitFor(() -> shadowOf(again).peekNextStartedActivityForResult() != null);
        // A cancelled completion finishes the main screen instead of showing the content.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void noFreeDiskShowsItsToastAndTheRootFolderIsMade() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Points mounted external storage at a fresh temp directory. Setup then shows the
        // no-storage toast and creates the FileManager.PATH_FILES folder under that directory.
        File external = new File(RuntimeEnvironment.getTempDirectory().create("main").toFile(), "sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        start(intent());
        assertEquals(app.getString(R.string.no_storage_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(external, FileManager.PATH_FILES).isDirectory());
    }

    @Test
    public void notificationExtrasOpenTheClassOrForwardTheAction() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // KEY_CLASS_NAME names an activity to open in place of the main content. LogonActivity
        // opens with "back-to-note" set to false, and the content stays empty.
        ActivityController<MainActivity> controller = start(intent()
                .putExtra(MainActivity.KEY_CLASS_NAME, LogonActivity.class.getName()));
        MainActivity activity = controller.get();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.getBooleanExtra("back-to-note", true));
        assertNull(content(activity));

        // a screen that other apps may not open is not opened for them: the main screen goes on
        MainActivity closed = start(intent().putExtra(MainActivity.KEY_CLASS_NAME, VmJoinmeetingActivity.class.getName())).get();
        assertNull(shadowOf(closed).getNextStartedActivity());
        assertTrue(content(closed) instanceof MainFragment);

        // a later notification is read from the intent it brings
        controller.newIntent(intent().putExtra(MainActivity.KEY_ACTION_TYPE, ActionType.GROUP_DETAILS.getCode())
                .putExtra(MainActivity.KEY_ACTION_DATA, "{\"groupId\":7}"));
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublicGroupInfoFragment.class.getName(), group.getStringExtra("fragmentName"));
        assertEquals(7L, group.getLongExtra("key_group_id", 0));
    }

    @Test
    public void linksOpenTheirPageAndResultsReachTheirTargets() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Registers LinkedActivity with the package manager under the app's own package, so the
        // route lookup can find a real activity.
        ActivityInfo info = new ActivityInfo();
        info.packageName = app.getPackageName();
        info.name = LinkedActivity.class.getName();
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);

        MainActivity linked = start(intent().setData(Uri.parse("zl://meeting/join"))).get();
        assertEquals(LinkedActivity.class.getName(),
                shadowOf(linked).getNextStartedActivity().getComponent().getClassName());
        assertNull(content(linked));
        // A path that matches no route falls through to the normal main screen.
        MainActivity unknown = start(intent().setData(Uri.parse("zl://no/such/page"))).get();
        assertTrue(content(unknown) instanceof MainFragment);

        // 1001: the picked community reaches the running start-up sync (the stand-in is held meanwhile)
        Session.logOn(app, backend);
        LocalPreferences.saveBoolean(app, "pref_key_initial_sync_failed", true);
        // Everything inside runs while this thread holds the backend's lock. The results for 1001
        // and 999 therefore arrive while the sync started by the failure flag is still pending.
        synchronized (backend) {
            MainActivity syncing = start(intent()).get();
            Intent picked = new Intent().putExtra("key_community_id", 11L).putExtra("key_community_name", "科技园");
            // Request 1001 with a community id and name switches the current scene to community
            // 11, named as given.
            shadowOf(syncing).callOnActivityResult(1001, Activity.RESULT_OK, picked);
            assertEquals(11L, (long) SceneHelper.getCurrent().getCommunityId());
            assertEquals("科技园", SceneHelper.getCurrent().getCommunityName());

            // 999: the web page's result goes out as a JsCallbackEvent
            EventBus.getDefault().register(this);
            shadowOf(syncing).callOnActivityResult(999, Activity.RESULT_OK, null);
            EventBus.getDefault().unregister(this);
            assertEquals(1, jsEvents.size());
            assertEquals(999, jsEvents.get(0).requestCode);
        }
    }
}
