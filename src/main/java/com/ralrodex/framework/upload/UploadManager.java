package com.ralrodex.framework.upload;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs uploads one after another on a background thread and reports each on the main thread.
 */
class UploadManager {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void start(UploadTask task) {
        EXECUTOR.execute(new UploadRunnable(task));
    }

    /**
     * Called by UploadRunnable on the upload thread once the task has its result.
     */
    static void onUploadFinished(final UploadTask task) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (task.getUploadCallback() != null) {
                    task.getUploadCallback().onUploadFinish(task);
                }
            }
        });
    }
}
