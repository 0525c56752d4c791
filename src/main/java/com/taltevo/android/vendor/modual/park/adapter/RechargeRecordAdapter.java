/*
 * Fills list rows from a list of ParkingRechargeOrderDTO, reusing row views, with one shared date
 * format for the order time.
 */
package com.taltevo.android.vendor.modual.park.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.parking.ParkingRechargeOrderDTO;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * One row per recharge order: plate number and rate, price, time of the order.
 */
public class RechargeRecordAdapter extends BaseAdapter {

    /**
     * Formats times as year-month-day, then hours and minutes on a 24-hour clock; one instance
     * serves all adapters.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private List<ParkingRechargeOrderDTO> mOrders;

    public RechargeRecordAdapter(List<ParkingRechargeOrderDTO> orders) {
        // Kept by reference; a null list gives no rows.
        mOrders = orders;
    }

    @Override
    public int getCount() {
        return mOrders == null ? 0 : mOrders.size();
    }

    @Override
    public ParkingRechargeOrderDTO getItem(int position) {
        return mOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_recharge_record, parent, false);
        }
        ParkingRechargeOrderDTO order = getItem(position);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_record_title);
        TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_record_price);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_record_time);
        // Plate number and rate name are joined by two spaces in the title.
        tvTitle.setText(order.getPlateNumber() + "  " + order.getRateName());
        // The price goes through the park_price format string.
        tvPrice.setText(parent.getContext().getString(R.string.park_price, order.getPrice()));
        // An order without a create time shows an empty time instead of failing to format.
        tvTime.setText(order.getCreateTime() == null ? "" : SDF.format(order.getCreateTime()));
        return convertView;
    }
}
