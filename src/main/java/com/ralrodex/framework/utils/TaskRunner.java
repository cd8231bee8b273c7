package com.ralrodex.framework.utils;

/**
 * Runs a task handed over in a Handler message, on the thread that handles the message.
 */
public class TaskRunner {

    public static void run(Runnable task) {
        task.run();
    }
}
