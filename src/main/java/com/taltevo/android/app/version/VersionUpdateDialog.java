/*
 * Shows a centred, untitled dialog whose body is a WebView loading the version description page
 * and whose done button passes the download link back to a VersionUpdate listener. The constructor
 * stores its arguments and then runs initContent and initWebView in that order, because
 * initWebView uses the WebView that initContent finds. A forced dialog cannot be cancelled, while
 * an optional one closes on an outside touch.
 */
package com.taltevo.android.app.version;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;

public class VersionUpdateDialog extends Dialog{
	private WebView mContentWebview;
	private boolean isForced;
	/**
	 * Called from the done button with exitApp always true, so pressing it both starts the
	 * download and runs the listener's exit path.
	 */
	VersionUpdate mUpdateListener;
	String mDownloadLink;
    private String mVersionDescLink;
	private MildClickListener mMildClickListener = new MildClickListener(){

        @Override
        public void onMildClick(View view) {
            switch (view.getId()){
                case R.id.btn_done:
                    mUpdateListener.updateNow(true,mDownloadLink);
                    break;
            }
        }
    };


	/**
	 * Implemented by the dialog's creator; downloadUrl is the link passed to the constructor.
	 */
	public interface VersionUpdate {
		void updateNow(boolean exitApp, String downloadUrl);
	}
	
	public VersionUpdateDialog (Context context, boolean isForced, String versionDescLink,
                                String downloadLink, VersionUpdate listener) {
		super(context);
		this.isForced = isForced;
		this.mUpdateListener = listener;
		this.mDownloadLink = downloadLink;
        this.mVersionDescLink = versionDescLink;
        initContent();
		initWebView();
	}
	private void initContent(){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        Window window = getWindow();
        // requestFeature must run before setContentView below, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.bg_transparent);
        onWindowAttributesChanged(params);
        // With setCancelable(false), neither the back key nor an outside touch dismisses the
        // dialog, which leaves the done button as the way out; setCanceledOnTouchOutside(true)
        // also makes the dialog cancelable.
        if(isForced){
			setCancelable(false);
		}else{
			setCanceledOnTouchOutside(true);
		}
		this.setContentView(R.layout.dialog_version_update);
		mContentWebview = (WebView) findViewById(R.id.web_content);
        // The page also gets the shared listener, but onMildClick acts only on btn_done, so
        // clicking the page starts nothing.
        setOnClickListener(R.id.web_content);
		setOnClickListener(R.id.btn_done);
	}
	
	private void initWebView(){
		mContentWebview.setWebViewClient(new TaltevoWebViewClient());
		mContentWebview.setWebChromeClient(new TaltevoWebViewChromeClient());
		
		WebSettings webSettings = mContentWebview.getSettings();
		webSettings.setSupportZoom(true);

		webSettings.setBuiltInZoomControls(true);

		webSettings.setLoadWithOverviewMode(true);

		webSettings.setUseWideViewPort(true);

		webSettings.setSupportMultipleWindows(true);

		webSettings.setAppCacheEnabled(true);
		
		webSettings.setJavaScriptEnabled(true);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setDomStorageEnabled(true);
		
		// LOAD_NO_CACHE fetches the page from the network each time the dialog is built, even
		// though the app cache is enabled above.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		mContentWebview.loadUrl(mVersionDescLink);
	}

    private void setOnClickListener(int viewId){
        this.findViewById(viewId).setOnClickListener(mMildClickListener);
    }
	
	private class TaltevoWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted (WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished (WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		// Keep every navigation inside this WebView.
		@Override
		public boolean shouldOverrideUrlLoading ( WebView view, String url) {
			view.loadUrl(url);
			// Returning true after loadUrl marks the navigation as handled here, so the system
			// does not pick another app for it.
			return true;
		}

		@Override
		public void onReceivedError (WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	private class TaltevoWebViewChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged ( WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedIcon (WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
		}

		@Override
		public void onReceivedTitle (WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
}
