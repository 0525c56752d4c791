/*
 * Posted as an event with no data when the user logs off.
 */
package com.taltevo.android.events.user;

public class LogoffEvent {
}
