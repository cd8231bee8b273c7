package com.ralrodex.framework.download.core.task;

public class DownloadRequest extends BaseRequest {
    /**
     * Defaults to true; only the two-argument constructor can turn resuming off.
     */
    private boolean resumable = true; // 是否支持断点续传
    public DownloadRequest(int priority) {
        super(priority);
    }

    public DownloadRequest(int priority, boolean resumable) {
        super(priority);
        this.resumable = resumable;
    }

    public boolean isResumable() {
        return resumable;
    }
}
