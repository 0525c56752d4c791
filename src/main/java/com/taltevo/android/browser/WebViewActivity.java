/*
 * Shows the single URL stored under KEY_URL in a WebView that fills the screen, and buildIntent is
 * how callers fill that extra. The screen title follows the title the page reports while it loads.
 */
package com.taltevo.android.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltevo.android.base.BaseFragmentActivity;

/**
 * A plain screen that shows one web page.
 */
public class WebViewActivity extends BaseFragmentActivity {

    private static final String KEY_URL = "url";

    public static Intent buildIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }
}
