package com.teltaza.base.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work off the main thread on one shared pool of background threads.
 */
public class ThreadUtils {
    private static final ScheduledExecutorService EXECUTOR =
            Executors.newScheduledThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Runs task in the background once delayMillis have passed.
     */
    public static void execute(Runnable task, long delayMillis) {
        EXECUTOR.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void runInBackground(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void runOnWorker(Runnable task) {
        EXECUTOR.execute(task);
    }
}
