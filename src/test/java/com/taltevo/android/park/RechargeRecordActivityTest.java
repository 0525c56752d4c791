/*
 * Covers the recharge record list for card 1 in two parts: paging on scroll, and the retry path of
 * its status scene. The first test creates twelve orders on the backend and checks that the list
 * grows one page at a time as it is dragged to its end. The second points the server preference at
 * a closed port so loading fails, then restores the backend URL and retries by tapping the status
 * area.
 */
package com.taltevo.android.park;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.android.vendor.modual.park.RechargeRecordActivity;
import com.taltevo.rest.parking.CreateParkingRechargeOrderCommand;
import com.taltevo.rest.parking.ParkingCardDTO;
import com.taltevo.rest.parking.ParkingOwnerType;
import com.taltevo.rest.parking.ParkingRechargeOrderDTO;
import com.taltevo.stub.Backend;
import com.taltevo.stub.ParkApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
    }

    private RechargeRecordActivity start() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeRecordActivity.actionActivity(caller, 1L);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(RechargeRecordActivity.class, intent).setup().get();
    }

    private String sceneText(RechargeRecordActivity activity) {
        return ((TextView) activity.findViewById(R.id.ui_scene_msg)).getText().toString();
    }

    @Test
    public void pagesOnScrollUntilTheLastPage() throws Exception {
        long uid = Session.logOn(app, backend);
        ParkingCardDTO card = backend.module(ParkApi.class).cards().get(0);
        // Twelve orders alternate rate tokens: even i uses lot1-m1 and odd i uses lot1-m3. The
        // newest, i = 11, is therefore a lot1-m3 order and is listed first.
        for (int i = 0; i < 12; i++) {
            CreateParkingRechargeOrderCommand cmd = new CreateParkingRechargeOrderCommand();
            cmd.setOwnerType(ParkingOwnerType.COMMUNITY.getCode());
            cmd.setOwnerId(0L);
            cmd.setParkingLotId(card.getParkingLotId());
            cmd.setCardNumber(card.getCardNumber());
            cmd.setRateToken(i % 2 == 0 ? "lot1-m1" : "lot1-m3");
            backend.module(ParkApi.class).createOrder(uid, cmd);
        }
        RechargeRecordActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.lv_recharge_record);
        // Eleven rows are the first page of ten orders plus the loading footer. After the second
        // page, all twelve orders plus the footer make thirteen.
        Async.waitFor(() -> list.getAdapter().getCount() == 11);
        // newest first
        assertEquals("3个月", ((ParkingRechargeOrderDTO) list.getItemAtPosition(0)).getRateName());

        // the user drags the list to its footer
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        activity.onScroll(list, 0, list.getCount(), list.getCount());
        Async.waitFor(() -> list.getCount() == 13);
        // Position 11 is the oldest order, i = 0, created with lot1-m1. The footer now shows the
        // end-of-list text.
        assertEquals("1个月", ((ParkingRechargeOrderDTO) list.getItemAtPosition(11)).getRateName());
        TextView footer = (TextView) activity.findViewById(R.id.loading_footer_text);
        assertEquals(app.getString(R.string.loading_footer_the_end), footer.getText().toString());

        // past the last page a drag asks for nothing more
        activity.onScroll(list, 0, list.getCount(), list.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, list.getCount());
        assertEquals(app.getString(R.string.loading_footer_the_end), footer.getText().toString());
    }

    @Test
    public void failedSceneRetriesThenShowsEmpty() throws Exception {
        Session.logOn(app, backend);
        int closedPort;
        // Binding port 0 yields a free port, and the socket closes at the end of the try block, so
        // requests to that port are refused and the scene shows ui_scene_failed.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        LocalPreferences.saveString(app, RestConfigs.PREF_KEY_SERVER, "http://127.0.0.1:" + closedPort);
        RechargeRecordActivity activity = start();
        Async.waitFor(() -> sceneText(activity).equals(app.getString(R.string.ui_scene_failed)));

        // The backend URL is restored before the tap so the retry reaches the server. This user
        // has no orders, so the empty hint shows and content_container is hidden.
        LocalPreferences.saveString(app, RestConfigs.PREF_KEY_SERVER, backend.url());
        ((View) activity.findViewById(R.id.ui_scene_msg).getParent()).performClick();
        Async.waitFor(() -> sceneText(activity).equals(app.getString(R.string.empty_hint_text)));
        assertEquals(View.GONE, activity.findViewById(R.id.content_container).getVisibility());
    }
}
