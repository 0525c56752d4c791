package com.taltevo.android.sdk.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a repeat click arriving within MIN_CLICK_DELAY_TIME of the last one
 * it passed on. Subclasses override onMildClick.
 */
public abstract class MildClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_DELAY_TIME = 500;

    private long mLastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (mLastClickTime != 0 && now - mLastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        mLastClickTime = now;
        onMildClick(v);
    }

    public void onMildClick(View v) {
    }
}
