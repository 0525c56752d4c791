/*
 * Shows the command and response strings passed in its arguments in two text views and titles the
 * host activity.
 */
package com.taltevo.android.vendor.modual.punch.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;

/**
 * Developer view of the last punch: the command sent and the response (or "code : message").
 */
public class PunchLogFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_punch_log, container, false);
        // The title is set each time the view is built.
        getActivity().setTitle(R.string.punch_log_title);
        // Without arguments both views keep their layout text; with them, a missing key yields
        // null, which shows as empty text.
        Bundle args = getArguments();
        if (args != null) {
            ((TextView) view.findViewById(R.id.tv_command)).setText(args.getString("command"));
            ((TextView) view.findViewById(R.id.tv_response)).setText(args.getString("response"));
        }
        return view;
    }
}
