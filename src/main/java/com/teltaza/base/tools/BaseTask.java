package com.teltaza.base.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * A piece of work that is started once and hands its results to the main thread.
 */
public class BaseTask {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts the task. The base task has nothing to prepare; a subclass does its work after
     * calling super.start().
     */
    public void start() {
    }

    /** Runs the action on the main thread. */
    protected void post(Runnable action) {
        handler.post(action);
    }

}
