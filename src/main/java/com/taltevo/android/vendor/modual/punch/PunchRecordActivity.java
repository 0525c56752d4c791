/*
 * Shows a month calendar of punch logs, colouring each logged day green or red by its exception
 * status. onCreate builds the calendar and asks for the current month. listMonthPunchLogs paints
 * any cached JSON stored in LocalPreferences under the request's api key plus the user id, then
 * sends a network request. onRestComplete drops replies for a month the user has left (tracked in
 * mCurrentRequestTime), caches the reply and repaints. Changing month clears the colours and
 * requests again. Tapping a day moves the highlight and opens that day's attendance screen.
 */
package com.taltevo.android.vendor.modual.punch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Window;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.techpark.punch.ListMonthPunchLogsRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.punch.decorator.HighlightDecorator;
import com.taltevo.android.vendor.modual.punch.decorator.OneDayDecorator;
import com.taltevo.android.vendor.modual.punch.decorator.TodayDecorator;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.punch.ListMonthPunchLogsCommand;
import com.taltevo.rest.techpark.punch.ListMonthPunchLogsCommandResponse;
import com.taltevo.rest.techpark.punch.PunchListMonthPunchLogsRestResponse;
import com.taltevo.rest.techpark.punch.PunchLogsDay;
import com.taltevo.rest.techpark.punch.PunchLogsMonthList;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;

public class PunchRecordActivity extends BaseFragmentActivity implements OnDateSelectedListener, OnMonthChangedListener, RestCallback {

    private MaterialCalendarView widget;
    private HighlightDecorator highlightDecorator;
    private TodayDecorator todayDecorator;
    /**
     * Title pattern for the calendar header: four-digit year and two-digit month, each followed by
     * its Chinese unit character.
     */
    private static final SimpleDateFormat YYYYMM_FORMAT = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);

    /**
     * Keyed by each logged day's Date; updatePunchLogs keeps the first PunchLogsDay per date, and
     * resetCalendarView does not clear it, so entries from earlier months remain.
     */
    private final ArrayMap<Date, PunchLogsDay> listArrayMap = new ArrayMap<>();

    /**
     * Days gathered by updatePunchLogs for one repaint; resetCalendarView clears both lists before
     * each new paint.
     */
    private final ArrayList<CalendarDay> redDecoratorList = new ArrayList<>();
    private final ArrayList<CalendarDay> greenDecoratorList = new ArrayList<>();

    /**
     * Last decorators added, kept so resetCalendarView can remove them; each stays null until its
     * list is first non-empty.
     */
    private OneDayDecorator redDecorator;
    private OneDayDecorator greenDecorator;


    /**
     * Query time of the latest request; onRestComplete compares replies against it so a slow reply
     * for a month already left is ignored.
     */
    private long mCurrentRequestTime;

    public static void actionActivity(Context context){
        Intent intent = new Intent(context, PunchRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView so the indeterminate progress toggled in
        // onRestStateChanged is available.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_record);


        initView();
        initListener();
        // First load queries with the current time in milliseconds, which selects the current
        // month.
        initData(CalendarDay.today().getDate().getTime());
    }

    private void initView(){
        widget = (MaterialCalendarView) findViewById(R.id.calendarView);

        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        // Marks today as not selected, so the calendar opens with no selection.
        widget.setDateSelected(calendar.getTime(), false);

        widget.setTitleFormatter(new DateFormatTitleFormatter(YYYYMM_FORMAT));

        // Selectable range: from the first day twelve months back to the last day of the current month
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.getActualMaximum(Calendar.DATE));
        // Moves to the last day of the current month, e.g. day 30 for a 30-day month, and sets
        // that as the latest selectable date.
        widget.state().edit().setMaximumDate(calendar.getTime()).commit();

        calendar.add(Calendar.MONTH, -12);
        // After stepping back twelve months, day one of that month becomes the earliest date, so
        // thirteen month pages are reachable counting the current one.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.getActualMinimum(Calendar.DATE));
        widget.state().edit().setMinimumDate(calendar.getTime()).commit();

        // Added once here; onDateSelected updates its date rather than adding another decorator.
        highlightDecorator = new HighlightDecorator(this, null);
        widget.addDecorator(highlightDecorator);

        todayDecorator = new TodayDecorator(this);
        widget.addDecorator(todayDecorator);
    }

    private void initListener(){
        widget.setOnDateChangedListener(this);
        widget.setOnMonthChangedListener(this);
    }

    private void initData(Long queryTime){
        listMonthPunchLogs(queryTime);
    }

    /**
     * mCurrentRequestTime is set before the request is sent, so the reply check in onRestComplete
     * sees this month's time.
     */
    private synchronized void listMonthPunchLogs(Long queryTime){
        ListMonthPunchLogsCommand cmd = new ListMonthPunchLogsCommand();
        cmd.setEnterpriseId(EntityHelper.getEntityContextId());
        cmd.setQueryTime(queryTime);

        ListMonthPunchLogsRequest request = new ListMonthPunchLogsRequest(PunchRecordActivity.this, cmd);
        request.setRestCallback(PunchRecordActivity.this);
        mCurrentRequestTime = queryTime;

        // Show the cached response first, then refresh from the server
        String json = LocalPreferences.getString(
                PunchRecordActivity.this,
                request.getApiKey() + LocalPreferences.getUid(PunchRecordActivity.this),
                "");
        // The empty default means nothing was cached, so painting waits for the network reply.
        if(!Utils.isNullString(json)){
            PunchListMonthPunchLogsRestResponse restResponse = GsonHelper.fromJson(json, PunchListMonthPunchLogsRestResponse.class);
            updatePunchLogs(restResponse);
        }
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Ignore responses for a month that is no longer the current request
        Long queryTime = ((ListMonthPunchLogsCommand)request.getCommand()).getQueryTime();
        // The Long is unboxed for the compare, so the match is by numeric value; stale replies
        // still return true without touching the cache or calendar.
        if(queryTime != mCurrentRequestTime){
            return true;
        }

        PunchListMonthPunchLogsRestResponse restResponse = (PunchListMonthPunchLogsRestResponse) response;

        // Saved only after the stale check, so the cache receives replies for the month being
        // shown.
        LocalPreferences.saveString(
                PunchRecordActivity.this,
                request.getApiKey() + LocalPreferences.getUid(PunchRecordActivity.this),
                GsonHelper.toJson(restResponse));

        updatePunchLogs(restResponse);

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Returns false without changing the calendar, so any colours painted from the cache
        // remain.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the title bar spinner, DONE and QUIT hide it, and any other state leaves
        // it as is.
        switch (state){
            case RUNNING:
                setProgressBarIndeterminateVisibility(true);
                break;
            case DONE:
            case QUIT:
                setProgressBarIndeterminateVisibility(false);
                break;
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Clears the old month's colours first, so they do not remain while the new month's cache
        // and reply load.
        resetCalendarView();
        initData(date.getDate().getTime());
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // invalidateDecorators redraws so the moved highlight appears at once.
        highlightDecorator.setDate(date);
        widget.invalidateDecorators();

        PunchDateAttendanceActivity.actionActivity(this, date.getDate());
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing screen slides out downward while the next one
        // stays still.
        overridePendingTransition(R.anim.nothing_anim, R.anim.slide_out_to_bottom);
    }

    private void updatePunchLogs(PunchListMonthPunchLogsRestResponse restResponse){

        // Resetting first keeps the cached paint and the later network paint from stacking
        // decorators.
        resetCalendarView();

        ListMonthPunchLogsCommandResponse response = restResponse.getResponse();
        if(response == null){
            return;
        }

        List<PunchLogsMonthList> punchLogsMonthList = response.getPunchLogsMonthList();
        if(CollectionUtils.isNotEmpty(punchLogsMonthList)){
            for(PunchLogsMonthList punchLogsMonth : punchLogsMonthList){
                List<PunchLogsDay> punchLogsDayList = punchLogsMonth.getPunchLogsDayList();
                if(CollectionUtils.isNotEmpty(punchLogsDayList)){
                    for(PunchLogsDay punchLogsDay : punchLogsDayList){
                        // The year comes from the response for all months; the server month is
                        // 1-based while CalendarDay expects 0-based, so "3" becomes 2. A
                        // non-numeric string makes parseInt throw.
                        CalendarDay calendarDay = CalendarDay.from(
                                Integer.parseInt(response.getPunchYear()),
                                Integer.parseInt(punchLogsMonth.getPunchMonth())-1,
                                Integer.parseInt(punchLogsDay.getPunchDay()));

                        if(!listArrayMap.containsKey(calendarDay.getDate())){
                            listArrayMap.put(calendarDay.getDate(), punchLogsDay);
                        }

                        // Today is marked by its own decorator
                        if(CalendarDay.today().equals(calendarDay)){
                            // Skipped before colouring only, so today's log is still stored in
                            // listArrayMap.
                            continue;
                        }

                        // Status 0 goes to green and 1 to red; any other value leaves the day
                        // uncoloured.
                        switch (punchLogsDay.getExceptionStatus()){
                            case 0:
                                greenDecoratorList.add(calendarDay);
                                break;
                            case 1:
                                redDecoratorList.add(calendarDay);
                                break;
                        }
                    }
                }
            }
        }

        decorateCalendarView();
    }

    private void decorateCalendarView(){
        // A new decorator is built on each paint; resetCalendarView removes the previous one
        // first.
        if(CollectionUtils.isNotEmpty(redDecoratorList)){
            redDecorator = new OneDayDecorator(this, R.drawable.inset_shape_oval_red_light, redDecoratorList);
            widget.addDecorator(redDecorator);
        }

        if(CollectionUtils.isNotEmpty(greenDecoratorList)){
            greenDecorator = new OneDayDecorator(this, R.drawable.inset_shape_oval_green_light, greenDecoratorList);
            widget.addDecorator(greenDecorator);
        }
    }

    private void resetCalendarView(){
        // Emptying the lists and removing both decorators leaves only the highlight and today
        // decorators on the calendar.
        redDecoratorList.clear();
        greenDecoratorList.clear();
        widget.removeDecorator(greenDecorator);
        widget.removeDecorator(redDecorator);
    }
}
