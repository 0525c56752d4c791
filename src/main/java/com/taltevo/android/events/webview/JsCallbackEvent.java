package com.taltevo.android.events.webview;

import android.content.Intent;

/**
 * An activity result handed on to the web page that asked for it.
 */
public class JsCallbackEvent {

    public int requestCode;
    public int resultCode;
    public Intent data;

    public JsCallbackEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
