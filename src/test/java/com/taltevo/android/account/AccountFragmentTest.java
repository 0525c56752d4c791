/*
 * Exercises AccountFragment hosted in FragmentLaunch under Robolectric, with a fresh stub backend
 * for each test. The tests cover the cached profile and its live updates, the navigation of each
 * row, redirects to logon for a visitor, clearing the cache, the version check's up-to-date,
 * failed and newer outcomes, and log-out. The helpers open the screen from the intent the launcher
 * records, read views by id, tap past the click guard and report the next started activity.
 * Network and cache results land on later loop turns, so most checks wait through Async.waitFor.
 */
package com.taltevo.android.account;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.version.VersionUpdateDialog;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.forum.activity.FeedbackActivity;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.vendor.main.AboutUsActivity;
import com.taltevo.android.vendor.main.fragment.AccountFragment;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.stub.Backend;
import com.taltevo.stub.VersionApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    /**
     * The realm that stub releases are published under; the expected download URL is built from
     * it.
     */
    private static final String REALM = "Android_Videoconf";

    private Application app;
    private Backend backend;
    private FragmentLaunch activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
    }

    /** Opens AccountFragment the way MainFragment's settings item does, as the focused window. */
    private void open() {
        // Under Robolectric, launch only records the intent, so the intent is fetched back and
        // used to build and set up the real activity.
        FragmentLaunch.launch(app, AccountFragment.class);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(FragmentLaunch.class, intent).setup().windowFocusChanged(true).get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps past the double-click guard that all the rows share. */
    private void tap(int id) {
        // One second of main-looper time passes before every tap, so taps made back to back in a
        // test are each handled rather than dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(id).performClick();
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Returns null rather than throwing when nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void showsTheCachedUserAndFollowsItsChanges() {
        Session.logOn(app, backend);
        open();
        assertEquals(Session.NICK_NAME, text(R.id.tv_name));
        // The label shows the installed version 7.1.0, which the stub releases 7.2.0 and 7.3.0 in
        // the update test are newer than.
        assertEquals("版本 7.1.0", text(R.id.text_version));
        assertEquals("未认证", text(R.id.tv_addr_hint));

        // The cached user is edited and written back while the screen is open, and the new nick
        // name must appear without reopening it.
        UserInfo user = UserCacheSupport.get(app);
        user.setNickName("新昵称");
        UserCacheSupport.update(app, user);
        Async.waitFor(() -> "新昵称".equals(text(R.id.tv_name)));
    }

    @Test
    public void rowsOpenTheirScreens() {
        Session.logOn(app, backend);
        open();
        tap(R.id.layout_user_info);
        assertEquals(MyProfileEditorActivity.class.getName(), nextStarted());
        tap(R.id.layout_family_info);
        // The address screen is itself a fragment, so the intent targets FragmentLaunch and names
        // the fragment in an extra.
        Intent address = shadowOf(app).getNextStartedActivity();
        assertEquals(AllAddressFragment.class.getName(), address.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        tap(R.id.layout_feedback);
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // Feedback must carry a forum id extra; only the key's presence is checked.
        assertTrue(feedback.getExtras().containsKey("key_forum_id"));
        tap(R.id.layout_about_us);
        assertEquals(AboutUsActivity.class.getName(), nextStarted());
    }

    @Test
    public void aVisitorIsSentToLogonAndCannotLogOut() {
        // No logOn call, so the screen shows the visitor state and the protected rows redirect to
        // logon.
        open();
        assertEquals("未登录", text(R.id.tv_addr_hint));
        tap(R.id.img_avatar);
        assertEquals(LogonActivity.class.getName(), nextStarted());
        tap(R.id.layout_family_info);
        assertEquals(LogonActivity.class.getName(), nextStarted());
        // For a visitor, exit must open no confirmation sheet at all.
        tap(R.id.tv_exit);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void clearCacheEndsWithTheSuccessToast() {
        open();
        tap(R.id.layout_clear_cache);
        Async.waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void versionCheckToastsWhenNoneIsNewerOrTheCheckFails() {
        open();
        tap(R.id.layout_check_update);
        Async.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Pointing the server preference at a local address that the stub backend does not serve
        // makes the next check fail, which gives the failure toast.
        LocalPreferences.saveString(app, RestConfigs.PREF_KEY_SERVER, "http://127.0.0.1:1");
        tap(R.id.layout_check_update);
        Async.waitFor(() -> "检查新版本失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogWhoseButtonDownloadsAndClosesTheScreen() {
        Session.logOn(app, backend);
        open();
        // Publishes 7.2.0, newer than the installed 7.1.0 and not forced, so the dialog must stay
        // cancelable.
        backend.module(VersionApi.class).release(REALM, 7, 2, 0, false, "新功能");
        tap(R.id.layout_check_update);
        Async.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        Dialog optional = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(optional).isCancelable());
        optional.dismiss();

        // 7.3.0 is forced, so its dialog must refuse cancel; the wait is for a dialog object other
        // than the first one, so the earlier dialog is not read by mistake.
        backend.module(VersionApi.class).release(REALM, 7, 3, 0, true, "必须更新");
        tap(R.id.layout_check_update);
        Async.waitFor(() -> ShadowDialog.getLatestDialog() != optional);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(forced).isCancelable());

        // The update button must open the download URL, which is the backend URL plus /version/,
        // the realm and /7.3.0.apk, in an ACTION_VIEW intent, and then finish the screen.
        forced.findViewById(R.id.btn_done).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(backend.url() + "/version/" + REALM + "/7.3.0.apk", view.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logOutEndsTheSessionAndClearsTheLocalState() {
        Session.logOn(app, backend);
        // The token is kept before log-out so the backend can be asked afterwards whether that
        // session still maps to a user.
        String token = LocalPreferences.getToken(app);
        open();
        tap(R.id.tv_exit);
        Dialog sheet = ShadowDialog.getLatestDialog();
        LinearLayout items = (LinearLayout) sheet.findViewById(R.id.layout_items);
        // The first item of the confirmation sheet is the log-out action.
        items.getChildAt(0).performClick();

        // The local state is already cleared when the click returns, while the server-side session
        // ends later, hence the wait on the backend.
        assertFalse(LocalPreferences.isLoggedIn(app));
        assertTrue(activity.isFinishing());
        Async.waitFor(() -> backend.uidOf(token) == null);
    }
}
