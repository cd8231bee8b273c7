package com.teltaza.base.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * One delayed action on the main thread. Posting replaces the action that is waiting.
 */
public class DelayTask {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable action;
    private long delay;
    private boolean running;

    private final Runnable runner = new Runnable() {
        @Override
        public void run() {
            running = false;
            action.run();
        }
    };

    public void postDelayed(Runnable action, long delay) {
        this.action = action;
        this.delay = delay;
        handler.removeCallbacks(runner);
        running = true;
        handler.postDelayed(runner, delay);
    }

    /** Starts the last action's delay again; nothing happens if none was ever posted. */
    public void restart() {
        if (action != null) {
            postDelayed(action, delay);
        }
    }

    public void cancel() {
        handler.removeCallbacks(runner);
        running = false;
    }

    /** True while an action waits to run. */
    public boolean isRunning() {
        return running;
    }

}
