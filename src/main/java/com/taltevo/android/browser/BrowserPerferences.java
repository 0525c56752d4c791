package com.taltevo.android.browser;

public class BrowserPerferences {

    /**
     * Set once the user accepted the browser's disclaimer.
     */
    public static final String KEY_DISCLAIMER_ACCEPTED = "key_disclaimer_accepted";
}
