package com.ralrodex.framework.download.manager;

import com.ralrodex.framework.download.core.DownloadTask;

import java.util.List;

/**
 * Listener of DownloadManager2, called on the main thread with the tasks concerned. Each event
 * has an empty default, so a listener overrides only the events it needs.
 */
public interface DownloadListener {

    /**
     * Tasks were added to the manager.
     */
    default void onTasksAdded(List<DownloadTask> tasks) {
    }

    /**
     * Tasks received more bytes.
     */
    default void onProgressChange(List<DownloadTask> tasks) {
    }

    /**
     * Tasks changed status (pending, running, paused, successful, failed).
     */
    default void onStatusChange(List<DownloadTask> tasks) {
    }

    /**
     * Tasks finished successfully; they are reported to onStatusChange as well.
     */
    default void onTasksFinished(List<DownloadTask> tasks) {
    }

    /**
     * Tasks were removed from the manager.
     */
    default void onTasksRemoved(List<DownloadTask> tasks) {
    }
}
