/*
 * Runs jobs on a fixed set of four daemon threads and hands back each job's Worker as its Future.
 * A Worker runs the job with itself as the JobContext and catches anything the job throws. It then
 * stores the result under its own lock and wakes callers blocked in get(). Only after that does it
 * notify the listener, either directly on the worker thread or posted to the main looper. A
 * listener therefore always finds get() returning at once.
 */
package com.taltevo.android.core.threadpool;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs jobs on background threads and reports each end to its listener.
 */
public class ThreadPool {

    private static final String TAG = "ThreadPool";

    public interface Job<T> {
        T run(JobContext jc);
    }

    public interface JobContext {
    }

    /**
     * At most four jobs run at a time, and further jobs queue in the executor. The threads are
     * daemons, so they never keep the process alive on their own.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Bound to the main looper, so posted listener calls run on the UI thread, whichever thread
     * submitted the job.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param listenOnMainThread true to call the listener on the main thread, false on the worker
     */
    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener, boolean listenOnMainThread) {
        // The worker returned as the Future is the same object that gets queued, so get() on it
        // waits for this very run.
        Worker<T> worker = new Worker<>(job, listener, listenOnMainThread);
        mExecutor.execute(worker);
        return worker;
    }

    private class Worker<T> implements Runnable, Future<T>, JobContext {
        private final Job<T> mJob;
        private final FutureListener<T> mListener;
        private final boolean mListenOnMainThread;
        private boolean mDone;
        private T mResult;

        Worker(Job<T> job, FutureListener<T> listener, boolean listenOnMainThread) {
            mJob = job;
            mListener = listener;
            mListenOnMainThread = listenOnMainThread;
        }

        @Override
        public void run() {
            T result = null;
            // A throwing job is logged and leaves the result null. get() then returns null, just
            // as it does for a job that returned null.
            try {
                result = mJob.run(this);
            } catch (Throwable t) {
                Log.w(TAG, "job failed", t);
            }
            // Result and done flag are set under the lock that get() waits on. notifyAll wakes
            // every waiting caller.
            synchronized (this) {
                mResult = result;
                mDone = true;
                notifyAll();
            }
            // The listener is optional. When present it is called after the result is published,
            // never before.
            if (mListener != null) {
                if (mListenOnMainThread) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onFutureDone(Worker.this);
                        }
                    });
                } else {
                    mListener.onFutureDone(this);
                }
            }
        }

        @Override
        public synchronized T get() {
            // The loop re-checks the flag after every wake-up, so a spurious wake-up cannot return
            // an unset result.
            while (!mDone) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and null is returned, so an interrupted
                    // caller cannot tell this from a failed job.
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return mResult;
        }
    }
}
