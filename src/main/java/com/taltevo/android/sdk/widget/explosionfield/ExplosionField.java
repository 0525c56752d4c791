package com.taltevo.android.sdk.widget.explosionfield;

import android.app.Activity;
import android.view.View;

/**
 * Blows a view away: it shrinks and fades out, then the callback runs and the view comes back,
 * so it is in place when the user returns to the screen.
 */
public class ExplosionField {

    private static final long DURATION = 400;

    private Activity mActivity;

    private ExplosionField(Activity activity) {
        mActivity = activity;
    }

    public static ExplosionField attach2Window(Activity activity) {
        return new ExplosionField(activity);
    }

    public void explode(final View view, final ExplosionCallback callback) {
        view.animate().cancel();
        view.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !mActivity.isFinishing()) {
                    callback.onExplosionEnd();
                }
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        }).start();
    }
}
