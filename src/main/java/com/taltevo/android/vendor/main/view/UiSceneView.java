/*
 * Switches between an overlay view and a content view by state. updateUIStatus is the only place
 * the state changes: LOADING_SUCCESS hides the overlay and shows the content, every other state
 * shows the overlay with its text and hides the content. The overlay's click handler moves a
 * failed load back to LOADING before calling the retry listener.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.android.R;

/**
 * Layers the loading, failed and empty states over a content view. The caller adds getView() on
 * top of the content; a tap on the failed state shows loading again and asks the retry listener.
 */
public class UiSceneView {

    public enum UiScene {
        LOADING, LOADING_SUCCESS, LOADING_FAILED, EMPTY
    }

    public interface OnUiSceneRetryListener {
        void onUiSceneRetry();
    }

    private View mContentView;
    private View mView;
    private ProgressBar mProgress;
    private TextView mTvMsg;
    private int mEmptyMsgResId = R.string.ui_scene_empty;
    /**
     * Starts as LOADING, set by the constructor.
     */
    private UiScene mUiScene;
    private OnUiSceneRetryListener mRetryListener;

    public UiSceneView(Context context, View contentView) {
        mContentView = contentView;
        // Inflated without a parent; the caller places it in its own layout.
        mView = View.inflate(context, R.layout.ui_scene_view, null);
        mProgress = (ProgressBar) mView.findViewById(R.id.ui_scene_progress);
        mTvMsg = (TextView) mView.findViewById(R.id.ui_scene_msg);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in any state other than LOADING_FAILED, or with no listener set, do
                // nothing.
                if (mUiScene == UiScene.LOADING_FAILED && mRetryListener != null) {
                    updateUIStatus(UiScene.LOADING);
                    mRetryListener.onUiSceneRetry();
                }
            }
        });
        updateUIStatus(UiScene.LOADING);
    }

    public View getView() {
        return mView;
    }

    public void setOnRetryListener(OnUiSceneRetryListener listener) {
        mRetryListener = listener;
    }

    public void setEmptyMsg(int resId) {
        mEmptyMsgResId = resId;
        // A new empty message is stored for the next EMPTY state and shown right away only when
        // EMPTY is current.
        if (mUiScene == UiScene.EMPTY) {
            mTvMsg.setText(resId);
        }
    }

    public void updateUIStatus(UiScene uiScene) {
        mUiScene = uiScene;
        switch (uiScene) {
            case LOADING_SUCCESS:
                mView.setVisibility(View.GONE);
                setContentVisible(true);
                // Returns early so the overlay stays hidden and the content shown.
                return;
            case LOADING:
                mProgress.setVisibility(View.VISIBLE);
                mTvMsg.setText(R.string.ui_scene_loading);
                break;
            case LOADING_FAILED:
                mProgress.setVisibility(View.GONE);
                mTvMsg.setText(R.string.ui_scene_failed);
                break;
            case EMPTY:
                mProgress.setVisibility(View.GONE);
                mTvMsg.setText(mEmptyMsgResId);
                break;
        }
        mView.setVisibility(View.VISIBLE);
        setContentVisible(false);
    }

    private void setContentVisible(boolean visible) {
        // Without a content view only the overlay changes.
        if (mContentView != null) {
            mContentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
