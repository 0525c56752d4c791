/*
 * Helpers shared by the group tests: launch a screen the way the app does, get its fragment, send
 * a request and wait for it, and click past the guard.
 */
package com.taltevo.android.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.testing.Async;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the group screens the way the app does, from an activity.
 */
class Screens {

    static FragmentLaunch launch(Consumer<Activity> action) {
        // A plain Activity receives the action; whatever it starts is then built as a
        // FragmentLaunch, so an action that starts nothing leaves a null intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        action.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentLaunch.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentLaunch activity) {
        // The hosted fragment sits in android.R.id.content; the cast is unchecked and takes the
        // caller's type.
        return (T) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Sends one of the app's requests and waits for it to succeed. */
    static void send(RestRequestBase request) {
        RestRequestManager.addRequest(request.call(), Screens.class);
        // Waits for either end state, then throws with the request's API if it did not reach DONE.
        Async.waitFor(() -> request.getState() == RestRequestBase.RestState.DONE
                || request.getState() == RestRequestBase.RestState.QUIT);
        if (request.getState() != RestRequestBase.RestState.DONE) {
            throw new AssertionError("request failed: " + request.getApi());
        }
    }

    /** Taps past the double-click guard. */
    static void tap(View view) {
        // Moves the main looper clock one second forward before each click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }
}
