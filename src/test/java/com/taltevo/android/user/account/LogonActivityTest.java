/*
 * Drives the logon screen under Robolectric against the in-process Backend. setUp resets the
 * Backend before every test, so accounts, sessions and seeded data start fresh each time. Each
 * test builds the activity through start(), types and taps through the LogonScreens helpers, then
 * reads results from toasts, LocalPreferences, started intents and the Backend's session table.
 * The Backend answers on its own thread pool, so steps that reach it are awaited with
 * Async.waitFor rather than asserted at once. The one test that registers on EventBus removes its
 * subscriber in a finally block.
 */
package com.taltevo.android.user.account;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.browser.WebViewActivity;
import com.taltevo.android.developer.DeveloperOptionsActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.events.user.LogonEvent;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.android.tools.LoginUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.stub.Backend;
import com.taltevo.stub.UserApi;
import com.taltevo.stub.VideoConfApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static com.taltevo.android.user.account.LogonScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogonActivityTest {

    /**
     * An 11-digit mainland number. The bad-fields test types only its first 7 digits to get the
     * invalid-phone toast.
     */
    private static final String PHONE = "13912345678";
    private static final String PASSWORD = "secret88";

    private Application app;
    /**
     * Backend.start keeps one server per JVM and only resets its modules, so every test sees the
     * same URL but an empty session table.
     */
    private Backend backend;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Also writes the server URL into LocalPreferences, so this must run before any activity
        // is built or the activity would not reach this Backend.
        backend = Backend.start(app);
    }

    /**
     * Grants the permissions first so the form shows at once. Without the grant the form is not
     * there until the permission result arrives, as
     * startAsksForPermissionsAndShowsTheFormEvenWhenRefused checks.
     */
    private LogonActivity start() {
        allowPermissions();
        return Robolectric.buildActivity(LogonActivity.class).setup().get();
    }

    @Test
    public void launcherShowsLogonFormAndLoggedInUserGoesOnToMain() {
        // Posts a notification before the screen starts; the test expects the logon screen to
        // clear it, which the size-0 check below asserts.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new Notification.Builder(app, "push").setSmallIcon(R.drawable.ic_account_launcher).build());
        // Checks that the launcher intent of the package points at LogonActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LogonActivity.class.getName(), launch.getComponent().getClassName());
        LogonActivity logon = start();
        assertTrue(shown(logon, R.id.btn_sign_in) && shown(logon, R.id.tv_hangout));
        // The close button is expected only when the screen is opened from tourist mode, as
        // entriesOpenTheirScreens shows.
        assertFalse(shown(logon, R.id.iv_close));
        assertEquals("+86", text(logon, R.id.tv_region_code));
        assertEquals(0, shadowOf(notifications).size());

        // With a stored session, a second launch is expected to finish at once and forward to
        // MainActivity instead of showing the form.
        Session.logOn(app, backend);
        LogonActivity again = start();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(again));
    }

    @Test
    public void startAsksForPermissionsAndShowsTheFormEvenWhenRefused() {
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(logon).getLastRequestedPermission();
        // 9 is the count of permissions allowPermissions grants; changing the requested set means
        // changing both places.
        assertEquals(9, asked.requestedPermissions.length);
        assertNull(logon.findViewById(R.id.btn_sign_in));
        // Every permission is refused, and the form must still appear, so refusing does not block
        // logon.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        logon.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertTrue(shown(logon, R.id.btn_sign_in));
    }

    @Test
    public void emptyOrBadFieldsAreRefusedWithToasts() {
        LogonActivity logon = start();
        // The checks come in order: empty phone first, then a 7-digit phone, then a valid phone
        // with no password. Each tap must raise its own toast before the next field is filled.
        tap(logon, R.id.btn_sign_in);
        assertEquals(app.getString(R.string.sign_up_no_phone), ShadowToast.getTextOfLatestToast());
        type(logon, R.id.et_phone, "1391234");
        tap(logon, R.id.btn_sign_in);
        assertEquals(app.getString(R.string.toast_phone_invalid), ShadowToast.getTextOfLatestToast());
        type(logon, R.id.et_phone, PHONE);
        tap(logon, R.id.btn_sign_in);
        assertEquals(app.getString(R.string.sign_in_no_password), ShadowToast.getTextOfLatestToast());
        assertFalse(logon.isFinishing());
    }

    @Test
    public void logonWithPasswordStoresTheSessionOpensMainAndSyncsTheScene() {
        long uid = backend.module(UserApi.class).createUser(PHONE, PASSWORD, "张三");
        backend.module(VideoConfApi.class).join(uid, 101);
        LogonActivity logon = start();
        type(logon, R.id.et_phone, PHONE);
        // A wrong password must leave the button enabled for a retry and store no session.
        type(logon, R.id.et_password, "wrong-one");
        tap(logon, R.id.btn_sign_in);
        // Waiting on the error text the backend sends makes sure the failed answer was handled
        // before the asserts run.
        Async.waitFor(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(logon.findViewById(R.id.btn_sign_in).isEnabled());
        assertFalse(LocalPreferences.isLoggedIn(app) || logon.isFinishing());

        type(logon, R.id.et_password, PASSWORD);
        tap(logon, R.id.btn_sign_in);
        Async.waitFor(logon::isFinishing);
        assertTrue(LocalPreferences.isLoggedIn(app));
        // The token kept in preferences must map, on the Backend, to the uid of PHONE, so it is
        // the session the server issued.
        assertEquals(backend.module(UserApi.class).uidOf(PHONE), backend.uidOf(LocalPreferences.getToken(app)));
        // the main screen the logon opens is in the user's enterprise, in its commercial community
        Session.openMain(shadowOf(logon).getNextStartedActivity());
        // 101 is the id the user was joined to above; the scene sync after logon is expected to
        // make it the entity context.
        assertEquals(101L, (long) EntityHelper.getEntityContextId());
        assertEquals("科技园A区", EntityHelper.getCurrentCommunityName());
        assertEquals(CommunityType.COMMERCIAL.getCode(), EntityHelper.getCurrentCommunityType());

        // After going off line, the next logon screen is expected to prefill the last phone and
        // move focus straight to the password.
        LocalPreferences.offLine(app);
        LogonActivity later = start();
        assertEquals(PHONE, text(later, R.id.et_phone));
        assertTrue(later.findViewById(R.id.et_password).hasFocus());
        // a user in no enterprise is left with no current scene
        backend.module(UserApi.class).createUser(Session.PHONE, PASSWORD, "李四");
        type(later, R.id.et_phone, Session.PHONE);
        type(later, R.id.et_password, PASSWORD);
        tap(later, R.id.btn_sign_in);
        Async.waitFor(later::isFinishing);
        Session.openMain(shadowOf(later).getNextStartedActivity());
        assertNull(SceneHelper.getCurrent());
    }

    @Test
    public void pickedRegionIsShownAndSentBySignUpAndLogon() {
        String hkPhone = "61234567";
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        pickRegion(signUp, 1);
        assertEquals("+852", text(signUp, R.id.tv_region_code));
        type(signUp, R.id.et_phone, hkPhone);
        // The code is requested for the +852 number; waiting until UserApi records it makes it
        // available to type.
        tap(signUp, R.id.btn_vcode_triggle);
        UserApi users = backend.module(UserApi.class);
        Async.waitFor(() -> users.lastCode(hkPhone) != null);
        type(signUp, R.id.et_vcode, users.lastCode(hkPhone));
        type(signUp, R.id.et_password, PASSWORD);
        ((TextView) signUp.findViewById(R.id.tv_protocol)).performClick();
        tap(signUp, R.id.btn_sign_up);
        Async.waitFor(signUp::isFinishing);
        // The user was made in region 852: the +86 account does not exist.
        assertNull(users.uidOf(hkPhone));

        LocalPreferences.offLine(app);
        // Stores the mainland region as last used, so the screen opens on +86 and the pick has to
        // switch it. The phone field is never typed here, so logon relies on the number being
        // prefilled.
        LocalPreferences.saveInt(app, "pref_key_last_logon_account_region", LoginUtils.CHINA_REGION_CODE);
        LogonActivity logon = start();
        assertEquals("+86", text(logon, R.id.tv_region_code));
        pickRegion(logon, 1);
        assertEquals("+852", text(logon, R.id.tv_region_code));
        type(logon, R.id.et_password, PASSWORD);
        tap(logon, R.id.btn_sign_in);
        Async.waitFor(logon::isFinishing);
        assertTrue(LocalPreferences.isLoggedIn(app));
    }

    @Test
    public void agreementLinksFetchTheUrlsOnceThenOpenDirectly() {
        LogonActivity logon = start();
        TextView protocol = (TextView) logon.findViewById(R.id.tv_protocol);
        // The agreement text is expected to carry exactly two links: service first, privacy
        // second.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        // The first click has to fetch the URLs, so nothing starts synchronously; WebViewActivity
        // only starts once the answer arrives.
        links[0].onClick(protocol);
        assertNull(shadowOf(logon).getNextStartedActivity());
        Intent[] opened = new Intent[1];
        Async.waitFor(() -> (opened[0] = shadowOf(logon).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), opened[0].getComponent().getClassName());
        String service = opened[0].getStringExtra("url");
        assertTrue(service.startsWith(backend.url()));

        // The second link opens with no wait because the URLs are already fetched. Its url must
        // differ from the service one.
        links[1].onClick(protocol);
        String privacy = shadowOf(logon).getNextStartedActivity().getStringExtra("url");
        assertTrue(privacy.startsWith(backend.url()) && !privacy.equals(service));
    }

    @Test
    public void entriesOpenTheirScreens() {
        LogonActivity logon = start();
        tap(logon, R.id.tv_regist);
        assertEquals(SignUpActivity.class.getName(), nextStarted(logon));
        tap(logon, R.id.tv_password_forgetten);
        Intent forgotten = shadowOf(logon).getNextStartedActivity();
        assertEquals(app.getString(R.string.password_forgotten),
                Robolectric.buildActivity(PasswordForgottenActivity.class, forgotten).setup().get().getTitle());
        tap(logon, R.id.tv_hangout);
        assertEquals(MainActivity.class.getName(), nextStarted(logon));
        // Entering as a tourist opens Main but leaves the logon screen alive.
        assertFalse(logon.isFinishing());

        // Five logo taps and a one-second pause open nothing; a sixth tap then opens developer
        // options. So the tap count survives that pause and needs more than five taps.
        for (int i = 0; i < 5; i++) {
            logon.findViewById(R.id.img_logo).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(logon).getNextStartedActivity());
        logon.findViewById(R.id.img_logo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent developer = shadowOf(logon).getNextStartedActivity();
        assertEquals(app.getString(R.string.developer_options),
                Robolectric.buildActivity(DeveloperOptionsActivity.class, developer).setup().get().getTitle());

        // fromTourist starts a logon intent. Built from it, the screen shows a close button
        // instead of the tourist entry, and close just finishes it.
        LogonActivity.fromTourist(logon);
        Intent tourist = shadowOf(logon).getNextStartedActivity();
        LogonActivity fromTourist = Robolectric.buildActivity(LogonActivity.class, tourist).setup().get();
        assertTrue(shown(fromTourist, R.id.iv_close));
        assertFalse(shown(fromTourist, R.id.tv_hangout));
        tap(fromTourist, R.id.iv_close);
        assertTrue(fromTourist.isFinishing());
    }

    /**
     * Records the status of the latest AuthChangedEvent posted on the default bus; stays null
     * until one arrives.
     */
    public static class ExitCatcher {
        Integer status;

        @Subscribe
        public void onAuthChanged(AuthChangedEvent event) {
            status = event.status;
        }
    }

    @Test
    public void backPostsExitAndALogonElsewhereClosesTheScreen() {
        ExitCatcher catcher = new ExitCatcher();
        EventBus.getDefault().register(catcher);
        try {
            LogonActivity logon = start();
            // Back is expected to post AuthChangedEvent with the EXIT code and to finish the
            // screen.
            logon.onBackPressed();
            assertEquals(Integer.valueOf(AuthorizationState.EXIT.code), catcher.status);
            assertTrue(logon.isFinishing());
        } finally {
            // In finally, so a failed assert does not leave the catcher registered for later
            // tests.
            EventBus.getDefault().unregister(catcher);
        }
        LogonActivity other = start();
        // A LogonEvent with 2 leaves the screen open and one with 3 closes it; only these two
        // values are pinned.
        EventBus.getDefault().post(new LogonEvent(2));
        assertFalse(other.isFinishing());
        EventBus.getDefault().post(new LogonEvent(3));
        assertTrue(other.isFinishing());
    }
}
