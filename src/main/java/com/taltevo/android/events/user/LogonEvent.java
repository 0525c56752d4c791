package com.taltevo.android.events.user;

/**
 * A logon happened; state 3 means it succeeded.
 */
public class LogonEvent {

    public int state;

    public LogonEvent(int state) {
        this.state = state;
    }
}
