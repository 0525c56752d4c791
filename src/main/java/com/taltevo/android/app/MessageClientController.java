package com.taltevo.android.app;

/**
 * Stand-in for the push-message client: the push server is not to be had and no job reads
 * messages, so it only keeps its connected state.
 */
public class MessageClientController {

    private boolean mConnected;

    public synchronized void connect() {
        mConnected = true;
    }

    /**
     * @param logout true when the session ends, false when the screen only goes to the background
     */
    public synchronized void disconnect(boolean logout) {
        mConnected = false;
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }
}
