package com.taltevo.android.testing;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

import org.junit.Assert;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs before every test (a Robolectric plugin, listed in META-INF/services), ahead of Robolectric's reset of
 * the main looper. The app's request queue is static and the main looper outlives a test, so a request the
 * previous test left in flight would reach the next test's main thread, or the backend stand-in after its reset.
 * This waits until the queue's threads are through with every request; what they posted to the main thread
 * is then dropped by the looper reset, unrun.
 */
public class CleanStart implements TestEnvironmentLifecyclePlugin {

    private static final long TIMEOUT_MS = 10000;

    /** Requests queued and not yet through the network dispatch (nor finished). */
    private static final Set<Request<?>> sInFlight = ConcurrentHashMap.newKeySet();
    private static RequestQueue sWatched;

    /**
     * Starts noting the requests in flight. Backend.start calls it, before the app can send the backend anything.
     */
    public static synchronized void watch() {
        RequestQueue queue = RestRequestManager.getRequestQueue();
        if (queue != sWatched) {
            sWatched = queue;
            queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
                @Override
                public void onRequestEvent(Request<?> request, int event) {
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        sInFlight.add(request);
                    } else if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED
                            || event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        sInFlight.remove(request);
                    }
                }
            });
        }
    }

    /** Whether every request noted so far is through the network dispatch. */
    static boolean noneInFlight() {
        return sInFlight.isEmpty();
    }

    @Override
    public void onSetupApplicationState() {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (!sInFlight.isEmpty()) {
            if (System.currentTimeMillis() > deadline) {
                Assert.fail("requests still in flight after " + TIMEOUT_MS + " ms: " + sInFlight);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
