/*
 * Application subclass that builds the process-wide helpers once in onCreate and hands them out
 * through static getters, which return null before that has run. It also keeps a weakly held list
 * of context-changed listeners: bindContext adds each listener once, and notifyContextChanged
 * drops listeners that were collected and calls the rest.
 */
package com.taltevo.android.app;

import android.app.Application;
import android.content.Context;

import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.manager.CrashMonitorManager;
import com.taltevo.android.tools.NetHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The application: holds the app context and the shared helpers.
 */
public class TaltevoApp extends Application {

    private static Context sContext;
    private static NetHelper sNetHelper;
    private static ThreadPool sThreadPool;
    private static MessageClientController sClientController;

    // Callers never unbind, so listeners are held weakly.
    private static final List<WeakReference<OnContextChangedListener>> sContextListeners = new ArrayList<>();

    public interface OnContextChangedListener {
        void onContextChanged();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        sNetHelper = new NetHelper(sContext);
        sThreadPool = new ThreadPool();
        sClientController = new MessageClientController();
        synchronized (sContextListeners) {
            sContextListeners.clear();
        }
        CrashMonitorManager.init(this);
    }

    public static Context getContext() {
        return sContext;
    }

    public static NetHelper getNetHelper() {
        return sNetHelper;
    }

    public static ThreadPool getThreadPool() {
        return sThreadPool;
    }

    public static MessageClientController getClientController() {
        return sClientController;
    }

    public static void bindContext(OnContextChangedListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (sContextListeners) {
            // Listeners are compared by identity, so binding the same listener twice registers it
            // only once.
            for (WeakReference<OnContextChangedListener> ref : sContextListeners) {
                if (ref.get() == listener) {
                    return;
                }
            }
            sContextListeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Tells every bound listener that the current scene, community or entity context changed.
     */
    public static void notifyContextChanged() {
        // Listeners are copied out under the lock and called after it is released. A callback that
        // binds another listener would otherwise change the list while it is being iterated and
        // throw ConcurrentModificationException, and other threads would stay blocked for the
        // length of every callback.
        List<OnContextChangedListener> listeners = new ArrayList<>();
        synchronized (sContextListeners) {
            Iterator<WeakReference<OnContextChangedListener>> it = sContextListeners.iterator();
            while (it.hasNext()) {
                OnContextChangedListener listener = it.next().get();
                if (listener == null) {
                    // The listener behind this reference has been garbage-collected. Stale
                    // references leave the list only here.
                    it.remove();
                } else {
                    listeners.add(listener);
                }
            }
        }
        for (OnContextChangedListener listener : listeners) {
            listener.onContextChanged();
        }
    }
}
