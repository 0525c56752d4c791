/*
 * List adapter over a list of enterprise DTOs. Each row is a recycled or freshly inflated view
 * whose name field shows the DTO's name.
 */
package com.taltevo.android.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.enterprise.EnterpriseDTO;

import java.util.List;

/**
 * The rows of found enterprises: each shows the enterprise's name.
 */
public class EnterpriseAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<EnterpriseDTO> mList;

    public EnterpriseAdapter(Context context, List<EnterpriseDTO> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is asked for.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public EnterpriseDTO getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows the list hands back are reused and only their text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_enterprise, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_enterprise_name)).setText(getItem(position).getName());
        return convertView;
    }
}
