/*
 * Page shown once a certification application has been sent. It inflates a fixed layout and sets
 * the in-review title.
 */
package com.taltevo.android.enterprise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;

/**
 * The certification application has been sent and waits for the enterprise's review.
 */
public class EnterpriseCertificateApplicationInReviewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, since the fragment manager adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_eca_in_review, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after the view exists, once super.onViewCreated has run.
        setTitle(R.string.enterprise_in_review);
    }
}
