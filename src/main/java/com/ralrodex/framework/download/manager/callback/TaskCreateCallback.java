package com.ralrodex.framework.download.manager.callback;

import com.ralrodex.framework.download.core.DownloadTask;

/**
 * Told whether a download task could be created, and the task when it was.
 */
public interface TaskCreateCallback {
    void onTaskCreated(boolean result, DownloadTask downloadTask);
}
