/*
 * Manages ContentObserver registration for a fixed set of URIs and one listener. register creates
 * one observer per URI on a main-looper Handler and remembers them, and unregister detaches every
 * remembered observer. Observers stay registered with the resolver until unregister is called, so
 * the owner must call it when it goes away.
 */
package com.taltevo.android.cache.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches cache URIs and their rows. A change reaches the listener on the main thread with the
 * URI that was registered (not the row URI the provider notified).
 */
public class ChangeNotifier {

    public interface ContentListener {
        void onContentDirty(Uri uri);
    }

    private Context mContext;
    private Uri[] mUris;
    private ContentListener mListener;
    private List<ContentObserver> mObservers = new ArrayList<>();

    public ChangeNotifier(Context context, Uri uri, ContentListener listener) {
        this(context, new Uri[]{uri}, listener);
    }

    public ChangeNotifier(Context context, Uri[] uris, ContentListener listener) {
        // The application context is held, so a notifier that outlives an activity does not keep
        // that activity alive.
        mContext = context.getApplicationContext();
        mUris = uris;
        mListener = listener;
    }

    public ChangeNotifier register() {
        // Earlier observers are removed first, so calling register again never leaves duplicate
        // callbacks.
        unregister();
        Handler handler = new Handler(Looper.getMainLooper());
        for (final Uri uri : mUris) {
            ContentObserver observer = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    if (mListener != null) {
                        mListener.onContentDirty(uri);
                    }
                }
            };
            // Passing true also matches descendant URIs, so a change notified on a row URI under
            // this one still reaches the listener.
            mContext.getContentResolver().registerContentObserver(uri, true, observer);
            mObservers.add(observer);
        }
        return this;
    }

    public void unregister() {
        for (ContentObserver observer : mObservers) {
            mContext.getContentResolver().unregisterContentObserver(observer);
        }
        mObservers.clear();
    }
}
