/*
 * Feeds a ListView with the day's punch logs, one recycled row each, showing a 1-based index and
 * the punch time as hours, minutes and seconds.
 */
package com.taltevo.android.vendor.modual.punch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.techpark.punch.PunchLogDTO;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * One row per punch of the day: its number and time.
 */
public class PunchDateAttendAdapter extends BaseAdapter {

    /**
     * One formatter serves all rows; it is used only in getView, which runs on the UI thread, so
     * two threads never use it at once.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    /**
     * Held as given, not copied, so edits to the caller's list appear here once the adapter is
     * told of the change.
     */
    private final List<PunchLogDTO> mPunchLogs;

    public PunchDateAttendAdapter(List<PunchLogDTO> punchLogs) {
        mPunchLogs = punchLogs;
    }

    @Override
    public int getCount() {
        return mPunchLogs.size();
    }

    @Override
    public PunchLogDTO getItem(int position) {
        return mPunchLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one; only a fresh row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_punch_log, parent, false);
        }
        // Position 0 shows as index 1; a log whose punch time is null shows an empty time.
        PunchLogDTO log = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_punch_index)).setText(parent.getContext().getString(R.string.punch_log_index, position + 1));
        ((TextView) convertView.findViewById(R.id.tv_punch_time)).setText(log.getPunchTime() == null ? "" : mTimeFormat.format(log.getPunchTime()));
        return convertView;
    }
}
