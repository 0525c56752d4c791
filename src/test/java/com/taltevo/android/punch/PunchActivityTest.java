/*
 * Drives the punch screen under Robolectric against the backend stub: each test picks an
 * enterprise through the scene, starts PunchActivity and taps the punch button. Where a punch
 * needs a position, punchAt waits until the activity has registered a location listener on the
 * shadow LocationManager and then feeds it a GPS fix, so the test controls both when the request
 * happens and where the device is. The stub holds the punch rules, and its endpoint handlers can
 * be replaced to force error codes. Results are read back from the tip text, the button state and
 * the activities that get started.
 */
package com.taltevo.android.punch;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.router.Router;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.android.vendor.modual.punch.PunchActivity;
import com.taltevo.android.vendor.modual.punch.tools.fragment.PunchRuleInfoFragment;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.stub.ApiError;
import com.taltevo.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PunchActivityTest {

    private Application app;
    private Backend backend;
    private LocationManager lm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The stub is started before logging on, because Session.logOn creates the user through
        // backend.module and then sends the app's own logon request to it.
        backend = Backend.start(app);
        Session.logOn(app, backend);
        // Permissions, location and the GPS provider are all switched on up front, so a tap on the
        // punch button can register for GPS updates, which punchAt waits for and then answers.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Makes the given enterprise the current scene before building the activity, so the screen
     * loads that enterprise's rules; setup() takes it through create, start, resume and visible.
     */
    private PunchActivity start(long enterpriseId) {
        SceneDTO scene = new SceneDTO();
        scene.setEntityId(enterpriseId);
        SceneHelper.changeScene(scene);
        return Robolectric.buildActivity(PunchActivity.class).setup().get();
    }

    private String tip(PunchActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_punch_tips)).getText().toString();
    }

    /** Taps the punch button, answers the locate step with this place, and waits for the tip to change. */
    private void punchAt(PunchActivity activity, double latitude, double longitude) {
        // waitForReplies polls until no request is in flight and then idles the main looper once
        // more, so the tap acts on a screen whose start-up replies are already handled.
        Async.waitForReplies(); // the screen has loaded
        // Every tap in these tests follows a one-second step of the shadow clock, so consecutive
        // taps never fall on the same instant.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_punch_clock).performClick();
        // A non-empty listener list shows that the activity has asked for updates; a fix simulated
        // before that would reach no listener.
        Async.waitFor(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // the progress stays up while the device locates
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A Location's time is 0 unless it is set, so the fix is stamped with the current
        // wall-clock time.
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    @Test
    public void routeOpensTheClockWithTheAdminMenu() {
        SceneDTO scene = new SceneDTO();
        scene.setEntityId(101L);
        SceneHelper.changeScene(scene);
        // Opens the screen through the router rather than directly: Router.open must return true
        // and start an activity, and that started intent, with its displayName query parameter, is
        // used to build the PunchActivity.
        assertTrue(Router.open(app, "zl://attendance/punch?displayName=%E6%89%93%E5%8D%A1", null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        PunchActivity activity = Robolectric.buildActivity(PunchActivity.class, intent).setup().get();

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The wifi item only turns visible once the screen's data arrives, so this waits for it;
        // the locate item is then checked at once.
        Async.waitFor(() -> menu.findItem(R.id.menu_approval_wifi).isVisible());
        assertTrue(menu.findItem(R.id.menu_approval_locate).isVisible());
        // The clock text is expected as two-digit hours, minutes and seconds.
        assertTrue(((TextView) activity.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        // Choosing the wifi rule item starts a fragment host whose extras carry
        // PunchRuleInfoFragment's class name and the wifi rule title as displayName.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_approval_wifi));
        Intent rule = shadowOf(activity).getNextStartedActivity();
        assertEquals(PunchRuleInfoFragment.class.getName(), rule.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        assertEquals(app.getString(R.string.punch_rule_wifi), rule.getStringExtra("displayName"));
    }

    @Test
    public void punchLocatesWhenAskedAndShowsThePunchTime() {
        PunchActivity activity = start(101L);
        punchAt(activity, 22.5405, 113.9346);
        Async.waitFor(() -> tip(activity).startsWith("打卡成功 "));
        // A successful punch sets the tip to the success prefix followed by the punch time as
        // HH:mm:ss.
        assertTrue(tip(activity).matches("打卡成功 \\d\\d:\\d\\d:\\d\\d"));
        Button button = (Button) activity.findViewById(R.id.btn_punch_clock);
        // After the punch, the button is disabled and the activity has removed its location
        // listener, so no further fixes reach it.
        assertFalse(button.isEnabled());
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // the tip comes back within the hour
        PunchActivity again = start(101L);
        // A second activity for the same enterprise shows the same tip, so the punch time does not
        // live only in the first instance.
        assertEquals(tip(activity), tip(again));
    }

    @Test
    public void onTheRulesWifiAPunchAwayFromThePlaceIsRecorded() {
        // The shadow WifiManager is given a connection with this BSSID before the activity starts,
        // so the activity can already read it.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("8c:a6:df:12:34:56");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        PunchActivity activity = start(101L);
        // This point is 0.01 degrees of latitude north of the successful punch, about 1.1 km;
        // errorCodesShowTheirMessages sends the same point without this BSSID and gets the
        // out-of-range message.
        punchAt(activity, 22.5505, 113.9345);
        Async.waitFor(() -> tip(activity).startsWith("打卡成功 "));
    }

    @Test
    public void errorCodesShowTheirMessages() {
        // Enterprise 103 produces the rule-unset message straight from the tap; no location fix is
        // supplied here.
        PunchActivity activity = start(103L);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_punch_clock).performClick();
        Async.waitFor(() -> tip(activity).equals(app.getString(R.string.punch_exception_rule_unset)));

        PunchActivity far = start(101L);
        punchAt(far, 22.5505, 113.9345);
        Async.waitFor(() -> tip(far).equals(app.getString(R.string.punch_exception_wifi_wrong_and_out_of_range)));

        // Each pair maps an error code thrown by the punch endpoint to the string resource the tip
        // should then show.
        int[][] codes = {{10001, R.string.punch_fail}, {10006, R.string.punch_exception_wifi_unconnected},
                {10007, R.string.punch_exception_wifi_wrong}, {10099, R.string.punch_fail_normal}};
        for (int[] code : codes) {
            // Replaces the punch endpoint with one that fails with this pair's code; the lambda
            // captures the loop's current pair.
            backend.handle("/techpark/punch/punchClock", call -> {
                throw new ApiError(code[0], "error " + code[0]);
            });
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // These taps on the far activity supply no new fix, and each wait expects the tip to
            // reach the mapped message.
            far.findViewById(R.id.btn_punch_clock).performClick();
            Async.waitFor(() -> tip(far).equals(app.getString(code[1])));
        }
    }
}
