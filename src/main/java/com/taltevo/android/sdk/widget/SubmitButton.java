package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A submit button with three states: 0 disabled, 1 enabled, 2 processing (disabled and marked
 * busy until the caller sets another state).
 */
public class SubmitButton extends Button {

    private static final int STATE_NORMAL = 1;
    private static final int STATE_PROCESSING = 2;

    public SubmitButton(Context context) {
        super(context);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateState(int state) {
        setEnabled(state == STATE_NORMAL);
        setClickable(state == STATE_NORMAL);
        setActivated(state == STATE_PROCESSING);
    }
}
