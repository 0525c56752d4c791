/*
 * Puts one background drawable behind every day of a fixed set, answering shouldDecorate by a set
 * lookup.
 */
package com.taltevo.android.vendor.modual.punch.decorator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

/**
 * Draws one drawable behind each of the given days (copied: the caller reuses its list).
 */
public class OneDayDecorator implements DayViewDecorator {

    private final Drawable mDrawable;
    private final HashSet<CalendarDay> mDays;

    public OneDayDecorator(Context context, int drawableResId, Collection<CalendarDay> days) {
        mDrawable = ContextCompat.getDrawable(context, drawableResId);
        // The set also drops duplicate days and relies on CalendarDay equality, so a day matches
        // by its date, not by the instance passed in.
        mDays = new HashSet<>(days);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return mDays.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The same drawable object serves every matching day.
        view.setBackgroundDrawable(mDrawable);
    }
}
