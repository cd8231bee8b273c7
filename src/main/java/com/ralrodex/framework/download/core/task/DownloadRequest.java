package com.ralrodex.framework.download.core.task;

import com.ralrodex.framework.download.core.DownloadTask;

/**
 * What to download: the URL, a title (the key callers group tasks by), the target file and the
 * options of the download; DownloadManager2.addTask turns it into a DownloadTask.
 */
public class DownloadRequest extends BaseRequest {
    /**
     * Defaults to true; the two-argument constructor or setResumable can turn resuming off.
     */
    private boolean resumable = true; // 是否支持断点续传
    public DownloadRequest(int priority) {
        super(priority);
    }

    public DownloadRequest(int priority, boolean resumable) {
        super(priority);
        this.resumable = resumable;
    }

    private String url;
    private String title;
    private String filePath;
    private String tag;
    private boolean overwrite;
    private boolean autoInstall;
    private DownloadListener listener;
    private ResultCallback callback;

    public DownloadRequest(String url, String title, String filePath) {
        super(0);
        this.url = url;
        this.title = title;
        this.filePath = filePath;
    }

    public boolean isResumable() {
        return resumable;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Whether a file already at the target path is deleted before the download starts.
     */
    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * Whether a finished download is handed to the package installer (for APK files).
     */
    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Listener of this one download, called on the main thread.
     */
    public interface DownloadListener {
        void onProgressChange(DownloadTask task);

        void onStatusChange(DownloadTask task);
    }

    /**
     * Called on the main thread once the download has succeeded or failed.
     */
    public interface ResultCallback {
        void onResult(DownloadTask task);
    }
}
