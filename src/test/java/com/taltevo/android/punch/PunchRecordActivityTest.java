/*
 * Checks the monthly punch record calendar: a weekday with punches and a weekday without them get
 * different coloured backgrounds, and tapping a day opens that day's attendance screen. Punches
 * are stored directly on the backend stub for a chosen weekday of last month, and the calendar is
 * paged one month back. Day cells are found by walking the view tree, and their date and
 * background are read by reflection. The static helpers are package-private and are also used by
 * PunchDateAttendanceActivityTest.
 */
package com.taltevo.android.punch;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.taltevo.android.R;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.android.vendor.modual.punch.PunchDateAttendanceActivity;
import com.taltevo.android.vendor.modual.punch.PunchRecordActivity;
import com.taltevo.rest.techpark.punch.PunchClockCommand;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.stub.Backend;
import com.taltevo.stub.PunchApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PunchRecordActivityTest {

    /** A weekday of last month from the 10th on, so no other month's page shows it. */
    static Calendar weekdayOfLastMonth(int from) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        // The day of month is set after going back a month, and the time is then cleared to
        // midnight, so the value also serves as the start of the day for punchAt.
        day.set(Calendar.DAY_OF_MONTH, from);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Steps forward past weekends: if the 10th falls on a Saturday, the result is Monday the
        // 12th.
        while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return day;
    }

    static void punchAt(Backend backend, long uid, Calendar day, int hour, int minute) throws Exception {
        PunchClockCommand cmd = new PunchClockCommand();
        // Every stored punch is for enterprise 101 at the same fixed position.
        cmd.setEnterpriseId(101L);
        cmd.setLatitude(22.5405);
        cmd.setLongitude(113.9345);
        // The punch time is the day's midnight plus the given minutes in milliseconds: 9:20 is 560
        // minutes, or 33,600,000 ms; the 60000L keeps the product in long arithmetic.
        backend.module(PunchApi.class).punch(uid, cmd, day.getTimeInMillis() + (hour * 60 + minute) * 60000L);
    }

    static void enterEnterprise(long enterpriseId) {
        SceneDTO scene = new SceneDTO();
        scene.setEntityId(enterpriseId);
        SceneHelper.changeScene(scene);
    }

    /** The calendar's view of the day, or null. */
    private static View dayView(View view, CalendarDay day) throws Exception {
        // Recognises a cell by its class's simple name and reads its date through the public
        // getDate method; a DayView with another date ends that branch with null.
        if (view.getClass().getSimpleName().equals("DayView")) {
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            return day.equals(getDate.invoke(view)) ? view : null;
        }
        if (view instanceof ViewGroup) {
            // Searches the children depth-first and returns the first cell with the date, so if
            // two pages both held the day, the one found first would be used.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayView(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fill colour of the day's decorated background, or 0. */
    private static int background(View dayView) throws Exception {
        Field field = dayView.getClass().getDeclaredField("customBackground");
        field.setAccessible(true);
        return color((Drawable) field.get(dayView));
    }

    private static int color(Drawable drawable) {
        // A null or non-inset background gives 0.
        if (!(drawable instanceof InsetDrawable)) {
            return 0;
        }
        // The inset is expected to wrap a GradientDrawable; the colour taken is the default colour
        // of its ColorStateList.
        return ((GradientDrawable) ((InsetDrawable) drawable).getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void lastMonthShowsItsDaysAndATapOpensTheDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start(app);
        long uid = Session.logOn(app, backend);
        enterEnterprise(101L);
        Calendar normal = weekdayOfLastMonth(10);
        punchAt(backend, uid, normal, 8, 55);
        punchAt(backend, uid, normal, 18, 5);
        Calendar next = (Calendar) normal.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        // absent is the first weekday after normal and gets no punches; if normal is a Friday,
        // next is Saturday and weekdayOfLastMonth moves on to Monday.
        Calendar absent = weekdayOfLastMonth(next.get(Calendar.DAY_OF_MONTH));
        CalendarDay green = CalendarDay.from(normal);
        CalendarDay red = CalendarDay.from(absent);
        // The expected colours are read from the two drawables through the same color helper, so
        // the comparison uses like values rather than fixed colour numbers.
        int greenColor = color(ContextCompat.getDrawable(app, R.drawable.inset_shape_oval_green_light));
        int redColor = color(ContextCompat.getDrawable(app, R.drawable.inset_shape_oval_red_light));

        PunchRecordActivity activity = Robolectric.buildActivity(PunchRecordActivity.class).setup().get();
        MaterialCalendarView calendar = (MaterialCalendarView) activity.findViewById(R.id.calendarView);
        // The punches are in last month, so the calendar is paged back one month.
        calendar.goToPrevious();
        // The calendar fills in asynchronously, so this polls until the normal day's cell exists
        // and carries the green colour; the reflective calls' checked exceptions are rethrown as
        // AssertionError because a BooleanSupplier cannot throw them.
        Async.waitFor(() -> {
            try {
                View day = dayView(calendar, green);
                return day != null && background(day) == greenColor;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The red check runs only once, after the green wait has seen the month's data applied.
        assertEquals(redColor, background(dayView(calendar, red)));

        dayView(calendar, green).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PunchDateAttendanceActivity.class.getName(), intent.getComponent().getClassName());
        // The date extra must equal the day at midnight, exactly as weekdayOfLastMonth built it.
        assertEquals(normal.getTime(), intent.getSerializableExtra("date"));
    }
}
