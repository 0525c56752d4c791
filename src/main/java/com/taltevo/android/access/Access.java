package com.taltevo.android.access;

/**
 * What a feature requires.
 */
public enum Access {
    /** a logged-on user, not a visitor */
    AUTH,
    /** a current community the service is open for */
    SERVICE
}
