/*
 * Minimal group screen. Subclasses supply a title resource, and the view is a single TextView that
 * fills R.string.group_plain_content with the group id from the arguments.
 */
package com.taltevo.android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;

/**
 * A group screen that shows only its title and the group it was opened for.
 */
public class PlainFragment extends BaseFragment {

    protected static final String KEY_GROUP_ID = "key_group_id";

    private final int mTitle;

    protected PlainFragment(int title) {
        mTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(mTitle);
        TextView view = (TextView) inflater.inflate(R.layout.activity_account_plain, container, false);
        // The fragment must have arguments. If KEY_GROUP_ID is missing from them, getLong yields
        // 0.
        view.setText(getString(R.string.group_plain_content, getArguments().getLong(KEY_GROUP_ID)));
        return view;
    }
}
