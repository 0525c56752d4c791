package com.taltevo.android.core.threadpool;

/**
 * The result of a job submitted to the ThreadPool.
 */
public interface Future<T> {

    /**
     * Waits for the job and returns its result (null when it failed).
     */
    T get();
}
