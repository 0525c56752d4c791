package com.taltevo.android.testing;

import android.os.Looper;

import org.junit.Assert;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for something that another thread (the request queue, the backend stand-in) brings about.
 */
public class Async {

    private static final long TIMEOUT_MS = 10000;
    private static final long STEP_MS = 10;

    /**
     * Runs the main looper and sleeps in small steps until the condition holds; fails after the timeout.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                Assert.fail("condition not met within " + TIMEOUT_MS + " ms");
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until every request sent so far is answered and its reply handled on the main thread.
     */
    public static void waitForReplies() {
        waitFor(CleanStart::noneInFlight);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
