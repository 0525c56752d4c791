/*
 * Drives the parking card recharge screen. start() sends a card from the backend's ParkApi module,
 * as JSON, through CardRechargeActivity.actionActivity from a plain caller activity, and then
 * builds the screen from the intent that call queued. The first test follows card 0 from its
 * displayed details through the choice of a rate to the payment screen and a pay-success
 * broadcast. The second uses card 1, which loads no rates.
 */
package com.taltevo.android.park;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.android.vendor.modual.park.CardRechargeActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.parking.ParkingCardDTO;
import com.taltevo.stub.Backend;
import com.taltevo.stub.ParkApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardRechargeActivityTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
        Session.logOn(app, backend);
    }

    private CardRechargeActivity start(ParkingCardDTO card) {
        // actionActivity needs an activity to start from, so a bare Activity is built and its
        // started-activity queue supplies the intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CardRechargeActivity.actionActivity(caller, GsonHelper.toJson(card));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(CardRechargeActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCardPicksRateCreatesOrderAndClosesOnPaySuccess() {
        ParkingCardDTO card = backend.module(ParkApi.class).cards().get(0);
        CardRechargeActivity activity = start(card);
        assertEquals("张*丰", text(activity, R.id.tv_owner_name));
        assertEquals("粤B12345", text(activity, R.id.tv_plate_number));
        // The expected validity text formats the card's own end time with the same pattern and
        // locale, so the check holds for whatever end time the backend gives.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(card.getEndTime()),
                text(activity, R.id.tv_validity_period));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.special_price_container).getVisibility());
        assertEquals("首月立减50元", text(activity, R.id.tv_special_price));

        GridView grid = (GridView) activity.findViewById(R.id.grid_card_recharge);
        // Rates load asynchronously, so the grid has no adapter until they arrive. Three rates are
        // shown, and the first is checked by default.
        Async.waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getCount());
        assertEquals(0, grid.getCheckedItemPosition());
        assertEquals("确定", text(activity, R.id.btn_confirm));

        // Clicking position 2 picks the third rate. Confirming then starts ZLPayActivity with a
        // total fee of 3200.00 and a body naming the plate and that rate.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        activity.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Async.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent pay = shadow.getNextStartedActivity();
        assertEquals(ZLPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3200.00", pay.getStringExtra("totalFee"));
        assertEquals("粤B12345 12个月", pay.getStringExtra("body"));

        // the payment stand-in shows the order and answers unpaid
        ZLPayActivity payActivity = Robolectric.buildActivity(ZLPayActivity.class, pay).setup().get();
        assertEquals("¥3200.00", text(payActivity, R.id.tv_pay_total_fee));
        ((Button) payActivity.findViewById(R.id.btn_pay)).performClick();
        assertEquals(app.getString(R.string.pay_unpaid), text(payActivity, R.id.tv_pay_result));
        assertFalse(activity.isFinishing());

        // The recharge screen closes on this local broadcast action. Idling the main looper
        // delivers the broadcast before the check.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.taltevo.android.videoconf.localaction.pay_success"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noRatesTurnsConfirmIntoBack() {
        // Card 1 loads no rates. The confirm button changes its text, the special price block is
        // hidden, and clicking the button finishes the activity.
        CardRechargeActivity activity = start(backend.module(ParkApi.class).cards().get(1));
        Async.waitFor(() -> "返回".equals(text(activity, R.id.btn_confirm)));
        assertEquals(View.GONE, activity.findViewById(R.id.special_price_container).getVisibility());
        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
