/*
 * Lets the logon and sign-up tests act on screens as a user would. allowPermissions pre-grants the
 * nine permissions the logon screen requests. tap waits out the click throttle before clicking and
 * drains the main looper after. pickRegion goes through the country picker and feeds its result
 * back as an activity result. Views are found by id and cast, so an id of the wrong widget type
 * fails with ClassCastException and an absent one with NullPointerException.
 */
package com.taltevo.android.user.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.taltevo.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the logon and sign-up tests do by hand: allow the start's permissions, type, tap, pick a region.
 */
class LogonScreens {

    static void allowPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECORD_AUDIO);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view after the click throttle's pause. */
    static void tap(Activity activity, int id) {
        // 600 ms of virtual time passes before each click, so two taps in a row are not dropped by
        // the throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call consumes one started intent; null when none is left.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Taps the region row on the screen, picks the given row in the picker and hands back its result. */
    static void pickRegion(Activity activity, int row) {
        tap(activity, R.id.layout_region_code);
        // The intent is taken from the started-for-result record, so handing it back below matches
        // that pending request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChoiceCountryAndRegionActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ChoiceCountryAndRegionActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list_region);
        list.performItemClick(list.getChildAt(row), row, row);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Delivers the picker's result intent to the caller's onActivityResult for the request
        // that started the picker.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
