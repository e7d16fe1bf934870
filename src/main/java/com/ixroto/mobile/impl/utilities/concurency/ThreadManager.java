/*
 * Owns the process-wide threads the SDK uses. The first getInstance call creates the single
 * instance and starts one HandlerThread, and all SDK tasks are posted to its handler in FIFO
 * order. Application callbacks go to the main Looper and run inline when the caller is already on
 * the main thread.
 */
package com.ixroto.mobile.impl.utilities.concurency;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SDK's threads: one worker thread with a Looper, where the SDK does its work, and the
 * application's main thread, where the application is called back.
 */
public class ThreadManager {
    private static ThreadManager instance;

    private final HandlerThread workerThread;
    private final Handler workerHandler;

    /**
     * Synchronized, so concurrent first calls still create one instance and start one worker
     * thread.
     */
    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    private ThreadManager() {
        workerThread = new HandlerThread("MobileSDKWorker");
        // The thread is started before getLooper(), which blocks until its Looper is ready; the
        // handler would have no Looper otherwise.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * Runs the task on the worker thread, after the tasks queued before it.
     */
    public void dispatch(Runnable runnable) {
        workerHandler.post(runnable);
    }

    /**
     * Runs the task on the application's main thread: at once when already there, else queued.
     */
    public void dispatchToApp(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (Looper.myLooper() == main) {
            runnable.run();
        } else {
            new Handler(main).post(runnable);
        }
    }

    public boolean isCurrentWorkerThread() {
        // Compares thread identity, letting code check whether it already runs on the worker.
        return Thread.currentThread() == workerThread;
    }
}
