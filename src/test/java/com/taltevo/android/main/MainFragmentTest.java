/*
 * Checks the buttons of MainFragment against the backend's VideoConfApi module. Tests set up
 * enterprise membership, assigned accounts, purchase authority and running meetings in that
 * module. open(...) chooses a scene, launches MainActivity through Session.openMain and keeps the
 * activity and its content fragment in fields, which tap, awaitDialog and awaitStarted then use.
 * setUp grants permissions and marks the current build as synced, so the screen opens without a
 * permission prompt or start-up sync.
 */
package com.taltevo.android.main;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.enterprise.EnterpriseCertificateApplicationActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.plugin.videoconf.VmAppointmentActivity;
import com.taltevo.android.plugin.videoconf.VmBuyaccountActivity;
import com.taltevo.android.plugin.videoconf.VmContinueActivity;
import com.taltevo.android.plugin.videoconf.VmHeldmeetingActivity;
import com.taltevo.android.plugin.videoconf.VmJoinmeetingActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.support.common.Vendor;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.AccountFragment;
import com.taltevo.android.vendor.main.fragment.MainFragment;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.stub.Backend;
import com.taltevo.stub.VideoConfApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private Application app;
    private Backend backend;
    private VideoConfApi conf;
    private MainActivity activity;
    private MainFragment fragment;
    /**
     * The dialog returned by the previous awaitDialog. It stops the next wait from accepting that
     * same dialog again.
     */
    private Dialog lastDialog;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
        conf = backend.module(VideoConfApi.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO);
        LocalPreferences.saveBoolean(app, "pref_key_initial_sync_failed", false);
        LocalPreferences.saveInt(app, "pref_key_latest_logon_version", StaticUtils.getVersionCode());
    }

    /** Opens the main screen in the scene of this enterprise (of community 11, 103 of community 12). */
    private void open(long enterpriseId) {
        SceneDTO scene = new SceneDTO();
        // The scene token is built from the id: for example, 101 gives "enterprise-101" in
        // community 11, and 103 gives "enterprise-103" in community 12.
        scene.setSceneToken("enterprise-" + enterpriseId);
        scene.setCommunityId(enterpriseId == 103 ? 12L : 11L);
        scene.setEntityId(enterpriseId);
        SceneHelper.changeScene(scene);
        open();
    }

    /** Opens the main screen in the current scene. */
    private void open() {
        open(new Intent(app, MainActivity.class));
    }

    /** Opens the main screen with this intent, once its start-up sync has handed on. */
    private void open(Intent intent) {
        activity = Session.openMain(intent);
        // The cast fails if the content is not a MainFragment once Session.openMain returns.
        fragment = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Opens the main screen the way a logon does. */
    private void openAfterLogon() {
        // actionByLogon starts MainActivity from the current activity. The queued intent then
        // opens the new screen, which replaces the activity and fragment fields.
        MainActivity.actionByLogon(activity);
        open(shadowOf(activity).getNextStartedActivity());
    }

    private void tap(int id) {
        // past the click guard of the screen's one listener
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fragment.getView().findViewById(id).performClick();
    }

    private Dialog awaitDialog(String message) {
        Async.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Accepts only a showing AlertDialog that differs from lastDialog, so earlier dialogs
            // left on screen are ignored.
            return d instanceof AlertDialog && d != lastDialog && d.isShowing();
        });
        lastDialog = ShadowDialog.getLatestDialog();
        // Reads the message from android.R.id.message, the text view AlertDialog uses for its
        // message.
        assertEquals(message, ((TextView) lastDialog.findViewById(android.R.id.message)).getText().toString());
        return lastDialog;
    }

    private void press(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private Intent awaitStarted(Class<?> screen) {
        // Polls because several screens are started only after a backend reply arrives.
        Async.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void assertAccount(Intent intent, long accountId) {
        assertEquals(accountId, intent.getLongExtra("key_account_id", 0));
    }

    @Test
    public void showsTheCopyrightAndSettingsOpenTheAccountOrLogon() throws InterruptedException {
        Session.logOn(app, backend);
        // Logged on in enterprise 101, the settings item opens AccountFragment through
        // FragmentLaunch. After offLine, the same item opens LogonActivity.
        open(101);
        assertEquals(Vendor.copyright(), ((TextView) fragment.getView().findViewById(R.id.tv_copyright)).getText());

        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(AccountFragment.class.getName(),
                awaitStarted(FragmentLaunch.class).getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));

        LocalPreferences.offLine(app);
        Thread.sleep(250);
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        awaitStarted(LogonActivity.class);
    }

    @Test
    public void joinOpensTheJoinScreen() {
        open(101);
        tap(R.id.linear_join);
        awaitStarted(VmJoinmeetingActivity.class);
    }

    @Test
    public void meetingRoomsFollowTheEnterpriseAndAccountChecks() {
        open();
        // a visitor is sent to log on
        tap(R.id.linear_held);
        awaitStarted(LogonActivity.class);

        long uid = Session.logOn(app, backend);
        // A logged-on user in no enterprise gets the certification dialog. Pressing it and idling
        // the looper starts EnterpriseCertificateApplicationActivity.
        tap(R.id.linear_held);
        press(awaitDialog("您还没有进行企业认证，马上前往认证？"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent certification = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterpriseCertificateApplicationActivity.class.getName(), certification.getComponent().getClassName());

        // a member of 101 who holds 1001: the first main screen after the logon is in 101
        conf.join(uid, 101);
        conf.assign(1001, uid);
        openAfterLogon();
        tap(R.id.linear_appoint);
        assertAccount(awaitStarted(VmAppointmentActivity.class), 1001);

        conf.assign(1002, uid);
        tap(R.id.linear_held);
        awaitDialog("您的视频会议账号已过期，请联系您所在企业的管理员续费。");

        // With purchase authority, account 1002 gives a dialog whose button leads to
        // VmContinueActivity, where before it gave a dialog with no next screen.
        conf.grantPurchaseAuthority(uid, 101);
        tap(R.id.linear_held);
        press(awaitDialog("您的视频会议账号已过期，是否前往续费？"));
        awaitStarted(VmContinueActivity.class);

        conf.assign(1003, uid);
        tap(R.id.linear_held);
        awaitDialog(app.getString(R.string.meeting_tips2));

        conf.assign(1001, uid);
        tap(R.id.linear_held);
        assertAccount(awaitStarted(VmHeldmeetingActivity.class), 1001);

        // occupied: the other meeting is ended through the stand-in and the room opens
        conf.startMeeting(1001);
        tap(R.id.linear_held);
        press(awaitDialog(app.getString(R.string.meeting_occupy_dialog_hint)));
        assertAccount(awaitStarted(VmHeldmeetingActivity.class), 1001);
        Async.waitFor(() -> app.getString(R.string.meeting_main_tips0).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(conf.meetingOf(1001));

        // a second user on this install, a member of 102 who holds 2001: the main screen is in 102
        LocalPreferences.offLine(app);
        // A second phone number logs on a different user. The first screen after the logon follows
        // that user's enterprise 102, so the appointment uses account 2001.
        long second = Session.logOn(app, backend, "13800138001");
        conf.join(second, 102);
        conf.assign(2001, second);
        openAfterLogon();
        tap(R.id.linear_appoint);
        assertAccount(awaitStarted(VmAppointmentActivity.class), 2001);
    }

    @Test
    public void buyAndExtendFollowThePurchaseCheck() {
        // A member of 101 without purchase authority sees the buy link but gets a refusal dialog
        // from appoint, buy and delay alike.
        long uid = Session.logOn(app, backend);
        conf.join(uid, 101);
        open(101);
        assertTrue(fragment.getView().findViewById(R.id.tv_main_buy).isShown());
        tap(R.id.linear_appoint);
        awaitDialog("您无此操作权限，请联系您所在企业的管理员购买会议账号。");
        tap(R.id.tv_main_buy);
        awaitDialog("您无此操作权限，请联系您所在企业的管理员购买账号。");
        tap(R.id.tv_main_delay);
        awaitDialog("您无此操作权限，请联系您所在企业的管理员进行账号延期。");

        // With authority in 101, buying asks for confirmation before VmBuyaccountActivity, and
        // delay goes straight to VmContinueActivity.
        conf.grantPurchaseAuthority(uid, 101);
        tap(R.id.tv_main_buy);
        press(awaitDialog("您的企业当前仍有账号可用，是否继续购买？"));
        awaitStarted(VmBuyaccountActivity.class);
        tap(R.id.tv_main_delay);
        awaitStarted(VmContinueActivity.class);

        // only trial accounts: no extension, and no account for a meeting room
        conf.grantPurchaseAuthority(uid, 102);
        open(102);
        tap(R.id.linear_held);
        press(awaitDialog("您无此操作权限，请确认是否已购买会议账号:\n如果是，请前往企业管理后台进行账号分配；\n如果否，请先购买账号。"));
        awaitStarted(VmBuyaccountActivity.class);
        tap(R.id.tv_main_delay);
        awaitDialog("6方测试账号不可续期。");

        // no accounts bought yet
        conf.grantPurchaseAuthority(uid, 103);
        open(103);
        tap(R.id.tv_main_buy);
        awaitStarted(VmBuyaccountActivity.class);
        tap(R.id.tv_main_delay);
        press(awaitDialog("您的企业还没有购买过视频会议正式账号，请先购买。"));
        awaitStarted(VmBuyaccountActivity.class);
    }
}
