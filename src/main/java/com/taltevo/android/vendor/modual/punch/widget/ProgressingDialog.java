/*
 * A titleless modal dialog showing a progress layout whose text line can be changed while it is
 * shown.
 */
package com.taltevo.android.vendor.modual.punch.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.taltevo.android.R;

/**
 * A spinner with a line of text, kept up until dismissed.
 */
public class ProgressingDialog extends Dialog {

    private final TextView mTvText;

    public ProgressingDialog(Context context) {
        super(context);
        // Must run before setContentView, or Android refuses the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progressing);
        // Back presses and outside taps can't close it; code must dismiss it.
        setCancelable(false);
        mTvText = (TextView) findViewById(R.id.tv_progressing);
    }

    public void updateProgressingText(int resId) {
        mTvText.setText(resId);
    }
}
