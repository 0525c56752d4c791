package com.taltevo.android.testing;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.LogonRequest;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.LoginUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.MainFragment;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.user.LogonCommand;
import com.taltevo.stub.Backend;
import com.taltevo.stub.UserApi;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Logs a user on for a test: creates the user on the backend stand-in and logs on with the app's own request.
 */
public class Session {

    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "abc123456";
    public static final String NICK_NAME = "测试用户";

    /** @return the uid of the logged-on user. */
    public static long logOn(Context context, Backend backend) {
        return logOn(context, backend, PHONE);
    }

    /** Logs on a new user with this phone; @return its uid. */
    public static long logOn(Context context, Backend backend, String phone) {
        long uid = backend.module(UserApi.class).createUser(phone, PASSWORD, NICK_NAME);
        LogonCommand cmd = new LogonCommand();
        cmd.setUserIdentifier(phone);
        cmd.setPassword(EncryptUtils.digestSHA256(PASSWORD));
        cmd.setDeviceIdentifier(LocalPreferences.getDeviceID(context));
        cmd.setNamespaceId(1);
        cmd.setRegionCode(LoginUtils.CHINA_REGION_CODE);
        final LogonRequest request = new LogonRequest(context, cmd);
        RestRequestManager.addRequest(request.call(), Session.class);
        Async.waitFor(() -> request.getState() == RestRequestBase.RestState.DONE
                || request.getState() == RestRequestBase.RestState.QUIT);
        if (!LocalPreferences.isLoggedIn(context)) {
            throw new AssertionError("logon failed");
        }
        return uid;
    }

    /** Runs the next scene sync that was started (the dashboard starts one) as the system would, to its end. */
    public static void runStartedSync(Application app) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!DataSync.class.getName().equals(intent.getComponent().getClassName()));
        ServiceController<DataSync> sync = Robolectric.buildService(DataSync.class, intent).create().startCommand(0, 1);
        Async.waitFor(() -> shadowOf(sync.get()).isStoppedBySelf());
    }

    /** Opens the main screen with the intent a logon starts, and waits until its start-up sync hands on. */
    public static MainActivity openMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Async.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MainFragment);
        return main;
    }
}
