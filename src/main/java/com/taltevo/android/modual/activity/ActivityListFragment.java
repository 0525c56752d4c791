/*
 * Builds the page fragment for one activity category. newInstance packs its arguments: the action
 * data as JSON, the category id when there is one, and the category name. onCreateView inflates
 * the layout and writes only the name into its text view, so the other arguments are only carried.
 */
package com.taltevo.android.modual.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityCategoryDTO;
import com.taltevo.rest.common.ActivityActionData;

/**
 * The page of one activity category: shows the category it was handed.
 */
public class ActivityListFragment extends BaseFragment {

    private static final String KEY_PARAM = "param";
    private static final String KEY_CATEGORY_ID = "key_category_id";
    private static final String KEY_CATEGORY_NAME = "key_category_name";

    public static ActivityListFragment newInstance(ActivityActionData actionData, ActivityCategoryDTO category) {
        ActivityListFragment fragment = new ActivityListFragment();
        Bundle bundle = new Bundle();
        // Null action data leaves the param key out of the bundle entirely.
        if (actionData != null) {
            bundle.putString(KEY_PARAM, GsonHelper.toJson(actionData));
        }
        // A category with a null id gets no id entry, so a later getLong on that key reads 0.
        if (category.getId() != null) {
            bundle.putLong(KEY_CATEGORY_ID, category.getId());
        }
        // category itself must be non-null, since its getId call above would already have thrown.
        bundle.putString(KEY_CATEGORY_NAME, category.getName());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_list, container, false);
        TextView tvCategory = (TextView) view.findViewById(R.id.tv_category_name);
        // Relies on the bundle set in newInstance; a fragment built without arguments gets null
        // here.
        tvCategory.setText(getArguments().getString(KEY_CATEGORY_NAME));
        return view;
    }
}
