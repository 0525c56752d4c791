/*
 * Called once an ExplosionField animation has finished on a view.
 */
package com.taltevo.android.sdk.widget.explosionfield;

public interface ExplosionCallback {
    void onExplosionEnd();
}
