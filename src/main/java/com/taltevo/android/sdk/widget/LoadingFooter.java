/*
 * Holds one inflated footer view and shows the state last given to setState by toggling its
 * content and progress views and its message. getView returns that view for the caller to place,
 * and getState reports the state last set.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.android.R;

/**
 * The footer of a paged list: loading, the end of the list, or a load error.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd, Error
    }

    private View mView;
    private View mContent;
    private ProgressBar mProgress;
    private TextView mTvText;
    private State mState = State.Idle;

    public LoadingFooter(Context context) {
        mView = View.inflate(context, R.layout.loading_footer, null);
        mContent = mView.findViewById(R.id.loading_footer_content);
        mProgress = (ProgressBar) mView.findViewById(R.id.loading_footer_progress);
        mTvText = (TextView) mView.findViewById(R.id.loading_footer_text);
        // The initial Idle state is applied so that the view matches mState from the start.
        setState(State.Idle);
    }

    public View getView() {
        return mView;
    }

    public State getState() {
        return mState;
    }

    /**
     * A null state throws a NullPointerException at the switch.
     */
    public void setState(State state) {
        mState = state;
        switch (state) {
            // Each visible state sets the progress bar's visibility itself, because Idle leaves it
            // as it was.
            case Loading:
                mContent.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                mTvText.setText(R.string.loading_footer_loading);
                break;
            case TheEnd:
                mContent.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                mTvText.setText(R.string.loading_footer_the_end);
                break;
            case Error:
                mContent.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                mTvText.setText(R.string.loading_footer_error);
                break;
            // Idle lands here: only the content container is hidden, and the progress bar and text
            // keep their last values until the next visible state.
            default:
                mContent.setVisibility(View.GONE);
                break;
        }
    }
}
