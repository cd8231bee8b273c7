package com.ralrodex.framework.download.api;

import com.ralrodex.framework.download.core.DownloadTask;

/**
 * Called on the download thread before a task starts, so the app can prepare it (for example set
 * the task's real URL).
 */
public interface DownloadChapterCallback {
    void onPrepare(DownloadTask task);
}
