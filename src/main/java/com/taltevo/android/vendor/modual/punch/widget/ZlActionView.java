/*
 * Inflates three text actions into this layout and routes their clicks through one shared handler
 * to the first, second or third callback of a single listener. Position values select an action by
 * ordinal, so FIRST is index 0 and SECOND is index 1.
 */
package com.taltevo.android.vendor.modual.punch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;

/**
 * A bar of up to three text actions. Each action keeps its own tag, which the click callback
 * hands back with the action's view.
 */
public class ZlActionView extends LinearLayout {

    public enum Position {
        FIRST, SECOND
    }

    public interface OnClickListener {
        void onFirstActionClick(TextView view);

        void onSecondActionClick(TextView view);

        void onThirdActionClick(TextView view);
    }

    /**
     * Array order is the ordinal order that Position relies on.
     */
    private final TextView[] mActions = new TextView[3];
    private OnClickListener mListener;

    public ZlActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.zl_action_view, this);
        mActions[0] = (TextView) findViewById(R.id.action_first);
        mActions[1] = (TextView) findViewById(R.id.action_second);
        mActions[2] = (TextView) findViewById(R.id.action_third);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set do nothing.
                if (mListener == null) {
                    return;
                }
                if (v == mActions[0]) {
                    mListener.onFirstActionClick((TextView) v);
                } else if (v == mActions[1]) {
                    mListener.onSecondActionClick((TextView) v);
                } else {
                    mListener.onThirdActionClick((TextView) v);
                }
            }
        };
        for (TextView action : mActions) {
            action.setOnClickListener(click);
        }
    }

    /**
     * Overloads rather than replaces View.setOnClickListener, which still sets a click handler on
     * the bar itself.
     */
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setVisibility(Position position, boolean visible) {
        mActions[position.ordinal()].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setText(Position position, int resId) {
        mActions[position.ordinal()].setText(resId);
    }

    /**
     * The int is boxed into the view's tag; reading it back in a callback gives an Integer.
     */
    public void setTag(Position position, int tag) {
        mActions[position.ordinal()].setTag(tag);
    }
}
