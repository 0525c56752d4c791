/*
 * Starts ParkApplyResultActivity through its actionActivity helper with "5" as the count. It then
 * checks that the tips text is success_apply_hint formatted with that same string, and that the
 * back button finishes the activity.
 */
package com.taltevo.android.park;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.park.ParkApplyResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParkApplyResultActivityTest {

    @Test
    public void showsWaitingCountAndBackCloses() {
        Context app = RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The count travels as a String and is formatted into the hint unchanged, so "5" appears
        // as given.
        ParkApplyResultActivity.actionActivity(caller, "5");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ParkApplyResultActivity activity = Robolectric.buildActivity(ParkApplyResultActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.success_apply_hint, "5"),
                ((TextView) activity.findViewById(R.id.tv_success_tips)).getText().toString());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
