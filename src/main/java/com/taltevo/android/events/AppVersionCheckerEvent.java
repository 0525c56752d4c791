package com.taltevo.android.events;

/**
 * A version check started by VersionCheckerService for the caller whose identifier has checkerId.
 */
public class AppVersionCheckerEvent {
    public final int checkerId;
    public final boolean silent;

    public AppVersionCheckerEvent(int checkerId, boolean silent) {
        this.checkerId = checkerId;
        this.silent = silent;
    }
}
