package com.taltevo.android.events.user;

/**
 * A visitor is sent to the logon screen.
 */
public class TouristJumpToLogonEvent {
}
