/*
 * Opens a page naming which punch rule it shows, chosen by an int type carried in the launch
 * arguments; newInstance builds those arguments and the page title, and onCreateView reads the
 * type back.
 */
package com.taltevo.android.vendor.modual.punch.tools.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/**
 * The punch rule an administrator keeps: type 1 the Wi-Fi rule, 2 the location rule.
 */
public class PunchRuleInfoFragment extends BaseFragment {

    private static final String KEY_TYPE = "type";

    /**
     * Launches the page through FragmentLaunch rather than returning a fragment.
     */
    public static void newInstance(Context context, int type) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString("displayName", context.getString(titleOf(type)));
        FragmentLaunch.launch(context, PunchRuleInfoFragment.class.getName(), args);
    }

    private static int titleOf(int type) {
        // Only 1 picks the Wi-Fi title; 2 and any other value, 0 included, pick the location
        // title.
        return type == 1 ? R.string.punch_rule_wifi : R.string.punch_rule_locate;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_punch_rule_info, container, false);
        ((TextView) view.findViewById(R.id.tv_rule_type)).setText(titleOf(getArguments().getInt(KEY_TYPE)));
        return view;
    }
}
