/*
 * Exercises the app's REST request layer against the backend stub: requests are queued on
 * RestRequestManager, and send waits until each one reaches DONE or QUIT. A recording callback
 * writes state changes, completions and errors to a shared log in arrival order, which pins down
 * the callback order the layer keeps. The tests also check what a logon leaves in preferences and
 * in the user cache, when an error is toasted, and which authorization events reach the event bus.
 * The test instance itself subscribes to the default EventBus for the length of each test.
 */
package com.taltevo.android.rest;

import android.content.Context;

import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.rest.user.LogonRequest;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.LoginUtils;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetUserInfoCommand;
import com.taltevo.rest.user.LogonCommand;
import com.taltevo.stub.Backend;
import com.taltevo.stub.UserApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RestRequestLayerTest {

    private Context context;
    private Backend backend;
    /**
     * JUnit creates a fresh instance for each test, so both lists start empty every time.
     */
    private final List<String> log = new ArrayList<>();
    private final List<AuthChangedEvent> authEvents = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        backend = Backend.start(context);
        // Registers this instance so onAuthChanged collects AuthChangedEvents; tearDown undoes it,
        // because the default bus is process-wide and would otherwise keep delivering events to
        // old instances.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAuthChanged(AuthChangedEvent event) {
        authEvents.add(event);
    }

    /**
     * handleErrors is the value onRestError returns: with false, the layer toasts the error
     * description, and with true, nothing is toasted, as
     * errorQuitsThenCallsOnRestErrorAndToastsWhenUnhandled shows.
     */
    private RestCallback recorder(final boolean handleErrors) {
        return new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                log.add("complete");
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
                log.add("error " + errCode + " " + errDesc);
                return handleErrors;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                log.add(state.name());
            }
        };
    }

    private LogonRequest logon(String password) {
        LogonCommand cmd = new LogonCommand();
        cmd.setUserIdentifier(Session.PHONE);
        // The password goes out as its SHA-256 digest, the same way Session.logOn sends it.
        cmd.setPassword(EncryptUtils.digestSHA256(password));
        cmd.setNamespaceId(1);
        cmd.setRegionCode(LoginUtils.CHINA_REGION_CODE);
        LogonRequest request = new LogonRequest(context, cmd);
        // Logon requests record with unhandled errors, so a failed logon is toasted.
        request.setRestCallback(recorder(false));
        return request;
    }

    private void send(final RestRequestBase request) {
        // The request from call() is queued and the wait reads the request's own state; the
        // success test asserts that call() returns the same object twice.
        RestRequestManager.addRequest(request.call(), this);
        // DONE and QUIT are the two end states seen in these tests, so waiting for either covers
        // both success and failure.
        Async.waitFor(() -> request.getState() == RestRequestBase.RestState.DONE
                || request.getState() == RestRequestBase.RestState.QUIT);
    }

    @Test
    public void successRunsStatesThenCompleteAndStoresTheSession() {
        // The user must exist on the stub before the logon, and its uid is compared with what the
        // app stores.
        long uid = backend.module(UserApi.class).createUser(Session.PHONE, Session.PASSWORD, "小王");
        LogonRequest request = logon(Session.PASSWORD);
        assertSame(request.call(), request.call());

        send(request);

        // The states arrive first, and the completion callback comes after DONE.
        assertEquals(Arrays.asList("IDEL", "RUNNING", "DONE", "complete"), log);
        assertTrue(LocalPreferences.isLoggedIn(context));
        assertEquals(uid, LocalPreferences.getUid(context));
        // The saved token maps back to the same uid on the stub, so the app stored the session the
        // backend issued.
        assertEquals(Long.valueOf(uid), backend.uidOf(LocalPreferences.getToken(context)));
        // The last logon account and its region are remembered under these preference keys.
        assertEquals(Session.PHONE, LocalPreferences.getString(context, "pref_key_last_logon_account", ""));
        assertEquals(LoginUtils.CHINA_REGION_CODE, LocalPreferences.getInt(context, "pref_key_last_logon_account_region", 0));
        // The logon also fills the user cache with the nickname created above.
        assertEquals("小王", UserCacheSupport.get(context).getNickName());
    }

    @Test
    public void errorQuitsThenCallsOnRestErrorAndToastsWhenUnhandled() {
        backend.module(UserApi.class).createUser(Session.PHONE, Session.PASSWORD, "小王");
        send(logon("wrong"));

        // With a wrong password, the request goes to QUIT before onRestError receives code 10001
        // and its description.
        assertEquals(Arrays.asList("IDEL", "RUNNING", "QUIT", "error 10001 账号或密码错误"), log);
        // Because that callback returned false, the description is shown as a toast, and no
        // session is stored.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!LocalPreferences.isLoggedIn(context));

        // The toast record is reset, so the next check sees only toasts from the handled request.
        ShadowToast.reset();
        GetUserInfoRequest handled = new GetUserInfoRequest(context, new GetUserInfoCommand());
        handled.setRestCallback(recorder(true));
        send(handled);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidAndKickedOffTokensPostAuthEvents() {
        // A token the stub never issued leads to an INVALID event carrying its message.
        LocalPreferences.saveToken(context, "no-such-token");
        send(new GetUserInfoRequest(context, new GetUserInfoCommand()));
        assertEquals(AuthorizationState.INVALID.code, authEvents.get(0).status);
        assertEquals("登录已失效，请重新登录", authEvents.get(0).desc);

        // Two logons as the same user, followed by restoring the first token, make the next
        // request use the older session; that gives a KICK_OFF event, and the logons themselves
        // add none, since the count stays at two.
        Session.logOn(context, backend);
        String oldToken = LocalPreferences.getToken(context);
        send(logon(Session.PASSWORD));
        LocalPreferences.saveToken(context, oldToken);
        send(new GetUserInfoRequest(context, new GetUserInfoCommand()));
        assertEquals(2, authEvents.size());
        assertEquals(AuthorizationState.KICK_OFF.code, authEvents.get(1).status);
    }
}
