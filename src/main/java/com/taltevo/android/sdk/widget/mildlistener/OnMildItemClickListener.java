/*
 * Passes an item tap on to onMildItemClick unless it comes less than
 * MildClickListener.MIN_CLICK_DELAY_TIME after the last tap it passed.
 */
package com.taltevo.android.sdk.widget.mildlistener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * An item click listener that drops a repeat tap within the same window as MildClickListener.
 */
public abstract class OnMildItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Zero means no tap has been passed yet, so the first tap always gets through.
     */
    private long mLastClickTime;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.uptimeMillis();
        // Example: taps at 1000 and 1300 drop the second (300 < 500), while a tap at 1600 passes;
        // dropped taps do not move the timestamp.
        if (mLastClickTime != 0 && now - mLastClickTime < MildClickListener.MIN_CLICK_DELAY_TIME) {
            return;
        }
        mLastClickTime = now;
        onMildItemClick(parent, view, position, id);
    }

    public abstract void onMildItemClick(AdapterView<?> parent, View view, int position, long id);
}
