/*
 * A thin, per-service facade over the ThreadManager singleton: tasks go to the worker thread,
 * while callbacks and notifications go to the main thread.
 */
package com.ixroto.mobile.impl.utilities.concurency;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a service's work to the SDK worker thread and its results to the application thread.
 */
public class ThreadDispatcher {
    /**
     * Protected so that subclasses can use or replace the manager.
     */
    protected ThreadManager threadManager = ThreadManager.getInstance();

    public ThreadDispatcher() {
    }

    public void dispatchTask(Runnable runnable) {
        threadManager.dispatch(runnable);
    }

    public void dispatchCallback(Runnable runnable) {
        threadManager.dispatchToApp(runnable);
    }

    /**
     * Goes the same way as dispatchCallback; only the name differs.
     */
    public void dispatchNotification(Runnable runnable) {
        threadManager.dispatchToApp(runnable);
    }

    /**
     * Runs the task on the given Looper's thread (the caller's); without one, on the application
     * thread.
     */
    public void dispatchToThisLooper(Looper looper, Runnable runnable) {
        if (looper == null) {
            dispatchCallback(runnable);
        } else if (Looper.myLooper() == looper) {
            runnable.run();
        } else {
            new Handler(looper).post(runnable);
        }
    }
}
