/*
 * Decorates the single chosen day of a calendar with a highlight drawable and bold text; setDate
 * moves the choice, and the calendar asks shouldDecorate for each day to find it.
 */
package com.taltevo.android.vendor.modual.punch.decorator;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.taltevo.android.R;

/**
 * Marks the day the user picked; null marks none.
 */
public class HighlightDecorator implements DayViewDecorator {

    private final Drawable mDrawable;
    private CalendarDay mDate;

    public HighlightDecorator(Context context, CalendarDay date) {
        mDrawable = ContextCompat.getDrawable(context, R.drawable.shape_punch_day_highlight);
        mDate = date;
    }

    /**
     * Only stores the day; the calendar must re-run its decorators before the highlight moves.
     */
    public void setDate(CalendarDay date) {
        mDate = date;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // A null date matches no day, so nothing is highlighted.
        return mDate != null && mDate.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(mDrawable);
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
