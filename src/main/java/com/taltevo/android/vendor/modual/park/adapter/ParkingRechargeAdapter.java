/*
 * Binds a list of ParkingRechargeRateDTO to grid tiles, reusing a tile view when one is handed
 * back and filling its name and price text.
 */
package com.taltevo.android.vendor.modual.park.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.parking.ParkingRechargeRateDTO;

import java.util.List;

/**
 * The recharge rates of a card as grid tiles (rate name and price); the grid marks the checked one.
 */
public class ParkingRechargeAdapter extends BaseAdapter {

    private List<ParkingRechargeRateDTO> mRates;

    public ParkingRechargeAdapter(List<ParkingRechargeRateDTO> rates) {
        // The list is kept by reference, not copied, so changes the caller makes appear after
        // notifyDataSetChanged.
        mRates = rates;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid.
        return mRates == null ? 0 : mRates.size();
    }

    @Override
    public ParkingRechargeRateDTO getItem(int position) {
        return mRates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_parking_rate, parent, false);
        }
        // Each tile shows the rate name and the price passed through the park_price format string.
        ParkingRechargeRateDTO rate = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_rate_name)).setText(rate.getRateName());
        ((TextView) convertView.findViewById(R.id.tv_rate_price)).setText(
                parent.getContext().getString(R.string.park_price, rate.getPrice()));
        return convertView;
    }
}
