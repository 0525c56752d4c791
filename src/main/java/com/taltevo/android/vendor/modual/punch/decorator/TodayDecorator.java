/*
 * Tints and bolds the current day in a calendar; the colour is read once from resources when the
 * decorator is built.
 */
package com.taltevo.android.vendor.modual.punch.decorator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.taltevo.android.R;

/**
 * Marks today: bold, in the today colour.
 */
public class TodayDecorator implements DayViewDecorator {

    private final int mColor;

    public TodayDecorator(Context context) {
        mColor = ContextCompat.getColor(context, R.color.punch_today);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Today is taken afresh on each check, so a view still open past midnight marks the new
        // day once its decorators run again.
        return CalendarDay.today().equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(mColor));
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
